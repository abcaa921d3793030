// Plain stand-in for the vendor map SDK's map data (a renderer no registry serves): reads the
// small JSON map file that the map, the search and the route stand-ins share.
package com.norbetor.android.data;

import com.norbetor.android.exception.FMObjectException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The map file: {"groups":[{id,name}], "nodes":[{id,group,x,y}], "places":[{name,group,x,y}],
 * "edges":[[nodeId,nodeId(,cost)]]}. Nodes and edges are the walkable graph; an edge between two
 * groups (a lift) takes the optional cost, or 10.
 */
public class FMMapData {

    public static class Group {
        public int id;
        public String name;
    }

    public static class Node {
        public String id;
        public int group;
        public double x, y;
    }

    public static class Place {
        public int fid;
        public String name;
        public int group;
        public double x, y;
    }

    public static class Edge {
        public int from, to;
        public double cost;
    }

    public ArrayList<Group> groups = new ArrayList<>();
    public ArrayList<Node> nodes = new ArrayList<>();
    public ArrayList<Place> places = new ArrayList<>();
    public ArrayList<Edge> edges = new ArrayList<>();

    public static FMMapData load(String path) throws FileNotFoundException, FMObjectException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            FMMapData data = new FMMapData();
            JSONArray arr = json.getJSONArray("groups");
            for (int i = 0; i < arr.length(); i++) {
                Group g = new Group();
                g.id = arr.getJSONObject(i).getInt("id");
                g.name = arr.getJSONObject(i).getString("name");
                data.groups.add(g);
            }
            arr = json.getJSONArray("nodes");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Node n = new Node();
                n.id = o.getString("id");
                n.group = o.getInt("group");
                n.x = o.getDouble("x");
                n.y = o.getDouble("y");
                data.nodes.add(n);
            }
            arr = json.getJSONArray("places");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Place p = new Place();
                p.fid = i + 1;
                p.name = o.getString("name");
                p.group = o.getInt("group");
                p.x = o.getDouble("x");
                p.y = o.getDouble("y");
                data.places.add(p);
            }
            arr = json.getJSONArray("edges");
            for (int i = 0; i < arr.length(); i++) {
                JSONArray a = arr.getJSONArray(i);
                Edge e = new Edge();
                e.from = data.indexOfNode(a.getString(0));
                e.to = data.indexOfNode(a.getString(1));
                Node n1 = data.nodes.get(e.from), n2 = data.nodes.get(e.to);
                e.cost = n1.group != n2.group ? a.optDouble(2, 10)
                        : Math.hypot(n1.x - n2.x, n1.y - n2.y);
                data.edges.add(e);
            }
            return data;
        } catch (Exception e) {
            throw new FMObjectException(FMMapData.class, "bad map file " + path + ": " + e);
        }
    }

    private int indexOfNode(String id) {
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i).id.equals(id)) return i;
        }
        throw new IllegalArgumentException("no node " + id);
    }

    public String getGroupName(int groupId) {
        for (Group g : groups) {
            if (g.id == groupId) return g.name;
        }
        return "";
    }
}
