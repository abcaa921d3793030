/*
 * Turns the navigation XML into the in-memory graph in C_Caches. One pull-parser pass creates
 * floors and points at once but only records Path and Cross elements, because a path may name a
 * point that appears later. A second pass resolves those ids, links each path both ways with the
 * bends reversed for the return, and fills in each cross channel's distance. InXml clears the
 * caches first, so each call replaces earlier data, and any exception leaves them partly filled.
 */
package com.dorrorix.dlibrary.Bean.Map;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 载入导航包里的 XML，写入 C_Caches。格式：
 * <pre>
 * &lt;Navigate&gt;
 *   &lt;Floor num="1"&gt;
 *     &lt;Point id="收费挂号" type="" member="挂号" building="A" x="100" y="200" arrived=""/&gt;
 *     &lt;Point id="1号电梯" type="lift" member="" building="A" x="300" y="200" arrived="2_1号电梯,3_1号电梯"/&gt;
 *     &lt;Path from="收费挂号" to="1号电梯" dist="200"&gt;&lt;Bend x="200" y="250"/&gt;&lt;/Path&gt;
 *   &lt;/Floor&gt;
 *   &lt;Cross fromBuilding="A" fromFloor="1" from="连廊A" toBuilding="B" toFloor="1" to="连廊B" dist="60"/&gt;
 * &lt;/Navigate&gt;
 * </pre>
 * 每条 Path 只写一次，载入时加上两个方向；没有 dist 时取经拐点的直线距离之和。
 * Cross 为单向通道，没有 dist 时取两端点的直线距离。
 */
public class C_IniNavigate {

    /**
     * Every Point, Path and Bend must come after a Floor start tag, and every Bend after a Path,
     * or a NullPointerException follows; missing numeric attributes read as "" and make
     * Integer.parseInt throw. All errors propagate to the caller.
     */
    public static void InXml(String xml, Context context) throws Exception {
        C_Caches.Floors.clear();
        C_Caches.Cross_Channels.clear();

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // floor, path and bends follow the latest Floor and Path start tags; end tags are ignored,
        // so a Bend written after </Path> still joins the last path.
        C_Floor floor = null;
        String[] path = null;
        ArrayList<C_Point> bends = null;
        // Parallel lists: paths.get(i) and pathBends.get(i) describe the same Path, and
        // crossDist.get(i) holds the raw dist of Cross_Channels.get(i).
        ArrayList<String[]> paths = new ArrayList<>();
        ArrayList<ArrayList<C_Point>> pathBends = new ArrayList<>();
        ArrayList<String> crossDist = new ArrayList<>();

        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("Floor")) {
                // Repeated Floor elements with the same num merge into one C_Floor.
                floor = getFloor(Integer.parseInt(attr(parser, "num")));
            } else if (tag.equals("Point")) {
                C_Point p = new C_Point();
                p.C_PointID = attr(parser, "id");
                // The point takes its floor number from the enclosing Floor; its building comes
                // from its own attribute.
                p.C_FloorNum = floor.C_FloorNum;
                p.C_SrcBuilding = attr(parser, "building");
                p.C_PointType = attr(parser, "type");
                p.TypeMember = attr(parser, "member");
                p.X = Integer.parseInt(attr(parser, "x"));
                p.Y = Integer.parseInt(attr(parser, "y"));
                // arrived "2_1号电梯, 3_1号电梯" yields "2_1号电梯" and "3_1号电梯" after trimming; an empty
                // attribute splits into one empty piece, which is skipped, so the list stays
                // empty.
                for (String f : attr(parser, "arrived").split(",")) {
                    if (!f.trim().equals("")) {
                        p.ArrivedFloors.add(f.trim());
                    }
                }
                floor.Floor_All_Points.add(p);
                // A second Point with the same id on this floor replaces the first in the table,
                // while both stay in Floor_All_Points.
                floor.Floor_Path_Route_Table.put(p.C_PointID, p);
            } else if (tag.equals("Path")) {
                // Stored as text: floor number, from id, to id and dist, with "" when dist is
                // absent; the ids are resolved in the second pass.
                path = new String[]{"" + floor.C_FloorNum, attr(parser, "from"), attr(parser, "to"), attr(parser, "dist")};
                bends = new ArrayList<>();
                paths.add(path);
                pathBends.add(bends);
            } else if (tag.equals("Bend")) {
                C_Point b = new C_Point();
                b.X = Integer.parseInt(attr(parser, "x"));
                b.Y = Integer.parseInt(attr(parser, "y"));
                // Bends have no id; only X, Y and the floor are set.
                b.C_FloorNum = floor.C_FloorNum;
                bends.add(b);
            } else if (tag.equals("Cross")) {
                C_CrossChannel c = new C_CrossChannel();
                c.o_Bud = attr(parser, "fromBuilding");
                c.o_Floor = Integer.parseInt(attr(parser, "fromFloor"));
                c.o_PointID = attr(parser, "from");
                c.d_Bud = attr(parser, "toBuilding");
                c.d_Floor = Integer.parseInt(attr(parser, "toFloor"));
                c.d_PointID = attr(parser, "to");
                C_Caches.Cross_Channels.add(c);
                crossDist.add(attr(parser, "dist"));
            }
        }

        //点都已载入，连接路径的两个方向
        for (int i = 0; i < paths.size(); i++) {
            String[] s = paths.get(i);
            int num = Integer.parseInt(s[0]);
            // findPoint throws if either id is not on this floor number, which stops the load
            // after the caches were already refilled.
            C_Point from = findPoint(num, s[1]);
            C_Point to = findPoint(num, s[2]);
            ArrayList<C_Point> list = pathBends.get(i);
            double dist;
            // Worked example: from (100,200) through one bend (200,250) to (300,200), each leg is
            // sqrt(100²+50²) ≈ 111.80, for a total of about 223.61. An explicit dist such as 200
            // skips this sum.
            if (s[3].equals("")) {
                dist = 0;
                C_Point last = from;
                for (C_Point b : list) {
                    dist += distance(last, b);
                    last = b;
                }
                dist += distance(last, to);
            } else {
                dist = Double.parseDouble(s[3]);
            }
            // The return path gets a reversed copy so that its bends run from the to side; the
            // forward path keeps the list itself.
            ArrayList<C_Point> back = new ArrayList<>(list);
            Collections.reverse(back);
            addPath(from, to, dist, list);
            addPath(to, from, dist, back);
        }
        for (int i = 0; i < C_Caches.Cross_Channels.size(); i++) {
            C_CrossChannel c = C_Caches.Cross_Channels.get(i);
            // Endpoints are found by floor number and id alone, not by building, so a point id
            // must be unique on its floor across all buildings.
            C_Point o = findPoint(c.o_Floor, c.o_PointID);
            C_Point d = findPoint(c.d_Floor, c.d_PointID);
            // Without dist the straight line is used: o (0,0) and d (30,40) give 50. Only the one
            // direction is created.
            c.Distance = crossDist.get(i).equals("") ? distance(o, d) : Double.parseDouble(crossDist.get(i));
        }
    }

    private static String attr(XmlPullParser parser, String name) {
        // Attributes are looked up without a namespace; absent ones become "" so callers test for
        // emptiness instead of null.
        String v = parser.getAttributeValue(null, name);
        return v == null ? "" : v;
    }

    /**
     * 同一楼层号只建一个 C_Floor，多个 Floor 元素合并在一起。
     */
    private static C_Floor getFloor(int num) {
        // Keeps one C_Floor per number, which findPoint relies on.
        for (C_Floor f : C_Caches.Floors) {
            if (f.C_FloorNum == num) {
                return f;
            }
        }
        C_Floor f = new C_Floor();
        f.C_FloorNum = num;
        C_Caches.Floors.add(f);
        return f;
    }

    private static C_Point findPoint(int num, String id) throws Exception {
        // Because getFloor keeps one C_Floor per number, at most one floor matches; a null result,
        // from an unknown floor or id, becomes an exception that names both.
        C_Point p = null;
        for (C_Floor f : C_Caches.Floors) {
            if (f.C_FloorNum == num) {
                p = (C_Point) f.Floor_Path_Route_Table.get(id);
            }
        }
        if (p == null) {
            throw new Exception("导航数据中没有点：" + num + "层 " + id);
        }
        return p;
    }

    /**
     * Appends one directed edge to from.Paths and stores the bend list itself; duplicate Path
     * elements therefore give duplicate edges.
     */
    private static void addPath(C_Point from, C_Point to, double dist, ArrayList<C_Point> bends) {
        C_Path p = new C_Path();
        p.C_DestPoint = to;
        p.C_Point_ID_End = to.C_PointID;
        p.C_Distance = dist;
        p.PointList = bends;
        from.Paths.add(p);
    }

    private static double distance(C_Point a, C_Point b) {
        // Casting before multiplying keeps large differences from overflowing int: a difference of
        // 50000 squared is 2.5e9, above Integer.MAX_VALUE.
        return Math.sqrt((double) (a.X - b.X) * (a.X - b.X) + (double) (a.Y - b.Y) * (a.Y - b.Y));
    }
}
