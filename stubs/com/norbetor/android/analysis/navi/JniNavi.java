// Plain stand-in for the vendor map SDK's native route kernel (a renderer no registry serves):
// plain Java, not native. It computes routes with Dijkstra on the walkable graph of the JSON map
// file. Handles are keys of the loaded graphs.
package com.norbetor.android.analysis.navi;

import com.norbetor.android.data.FMMapData;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class JniNavi {

    /** State behind a route handle: the graph and the last route. */
    private static class Route {
        FMMapData data;
        ArrayList<FMNaviResult> results = new ArrayList<>();
        int[] groups = new int[0];
        double length;
    }

    private static final HashMap<Long, Route> ROUTES = new HashMap<>();
    private static final HashMap<Long, FMMapData> CONSTRAINTS = new HashMap<>();
    private static long lastHandle = 0;

    /** Loads the map file; returns {route handle, constraint handle}, both 0 on failure. */
    public static synchronized long[] initDIJ(String mapPath) {
        FMMapData data;
        try {
            data = FMMapData.load(mapPath);
        } catch (Exception e) {
            FMLog.le("JniNavi#initDIJ", e.getMessage());
            return new long[]{0, 0};
        }
        Route route = new Route();
        route.data = data;
        long routeHandle = ++lastHandle;
        long constraintHandle = ++lastHandle;
        ROUTES.put(routeHandle, route);
        CONSTRAINTS.put(constraintHandle, data);
        return new long[]{routeHandle, constraintHandle};
    }

    public static synchronized void closeRC(long routeHandle, long constraintHandle) {
        ROUTES.remove(routeHandle);
        CONSTRAINTS.remove(constraintHandle);
    }

    /**
     * Routes from the graph node nearest the begin point to the one nearest the end point.
     * Returns {result code, route type}; type 0 asks the caller to add both end points. null for
     * an unknown handle.
     */
    public static synchronized int[] calcuRouteEx2(long routeHandle, int beginFloor, FMMapCoord beginPoint,
                                                   int endFloor, FMMapCoord endPoint, int module) {
        Route route = ROUTES.get(routeHandle);
        if (route == null) {
            return null;
        }
        route.results = new ArrayList<>();
        route.groups = new int[0];
        route.length = 0;
        ArrayList<FMMapData.Node> nodes = route.data.nodes;
        int start = nearestNode(nodes, beginFloor, beginPoint);
        if (start < 0) {
            return new int[]{FMNaviAnalyser.FMRouteCalcuResult.ROUTE_FAILURE_NO_START, 0};
        }
        int end = nearestNode(nodes, endFloor, endPoint);
        if (end < 0) {
            return new int[]{FMNaviAnalyser.FMRouteCalcuResult.ROUTE_FAILURE_NO_END, 0};
        }
        // Dijkstra over the undirected edges.
        int n = nodes.size();
        double[] dist = new double[n];
        int[] prev = new int[n];
        boolean[] done = new boolean[n];
        Arrays.fill(dist, Double.MAX_VALUE);
        Arrays.fill(prev, -1);
        dist[start] = 0;
        for (int round = 0; round < n; round++) {
            int u = -1;
            for (int i = 0; i < n; i++) {
                if (!done[i] && dist[i] < Double.MAX_VALUE && (u < 0 || dist[i] < dist[u])) u = i;
            }
            if (u < 0) break;
            done[u] = true;
            for (FMMapData.Edge e : route.data.edges) {
                int v = e.from == u ? e.to : e.to == u ? e.from : -1;
                if (v >= 0 && dist[u] + e.cost < dist[v]) {
                    dist[v] = dist[u] + e.cost;
                    prev[v] = u;
                }
            }
        }
        if (dist[end] == Double.MAX_VALUE) {
            return new int[]{FMNaviAnalyser.FMRouteCalcuResult.ROUTE_FAILURE_CANNOT_ARRIVE, 0};
        }
        ArrayList<Integer> path = new ArrayList<>();
        for (int v = end; v >= 0; v = prev[v]) {
            path.add(0, v);
        }
        // One result per run of nodes on the same group; the walk length leaves out lift rides.
        ArrayList<Integer> groups = new ArrayList<>();
        FMMapData.Node last = null;
        ArrayList<FMMapCoord> points = null;
        for (int index : path) {
            FMMapData.Node node = nodes.get(index);
            FMMapCoord coord = new FMMapCoord(node.x, node.y);
            if (last == null || last.group != node.group) {
                points = new ArrayList<>();
                route.results.add(new FMNaviResult(node.group, points));
                groups.add(node.group);
            } else {
                route.length += Math.hypot(node.x - last.x, node.y - last.y);
            }
            points.add(coord);
            last = node;
        }
        FMMapData.Node first = nodes.get(start);
        route.length += Math.hypot(beginPoint.x - first.x, beginPoint.y - first.y)
                + Math.hypot(endPoint.x - last.x, endPoint.y - last.y);
        route.groups = new int[groups.size()];
        for (int i = 0; i < route.groups.length; i++) {
            route.groups[i] = groups.get(i);
        }
        return new int[]{FMNaviAnalyser.FMRouteCalcuResult.ROUTE_SUCCESS, 0};
    }

    public static synchronized int[] getNaviGroups(long routeHandle) {
        Route route = ROUTES.get(routeHandle);
        return route == null ? new int[0] : route.groups.clone();
    }

    /** A fresh copy of the last route, so the caller may change it. */
    public static synchronized ArrayList<FMNaviResult> getNaviResults(long routeHandle) {
        ArrayList<FMNaviResult> copy = new ArrayList<>();
        Route route = ROUTES.get(routeHandle);
        if (route != null) {
            for (FMNaviResult r : route.results) {
                ArrayList<FMMapCoord> points = new ArrayList<>();
                for (FMMapCoord c : r.getPointList()) {
                    points.add(c.clone());
                }
                copy.add(new FMNaviResult(r.getGroupId(), points));
            }
        }
        return copy;
    }

    public static synchronized double getRouteLengthEx(long routeHandle) {
        Route route = ROUTES.get(routeHandle);
        return route == null ? 0 : route.length;
    }

    /** The point nearest point2 on the walkable edges of the group, or null if it has none. */
    public static synchronized FMMapCoord pathConstraint(long constraintHandle, int groupId,
                                                         FMMapCoord point1, FMMapCoord point2) {
        FMMapData data = CONSTRAINTS.get(constraintHandle);
        if (data == null) {
            return null;
        }
        FMMapCoord best = null;
        for (FMMapData.Edge e : data.edges) {
            FMMapData.Node a = data.nodes.get(e.from), b = data.nodes.get(e.to);
            if (a.group != groupId || b.group != groupId) continue;
            FMMapCoord p = project(new FMMapCoord(a.x, a.y), new FMMapCoord(b.x, b.y), point2);
            if (best == null || distance(p, point2) < distance(best, point2)) best = p;
        }
        return best;
    }

    /**
     * Moves point2, in place, to the nearest point of the line. Returns {index of the line's
     * segment, distance moved}, or null for a line without points.
     */
    public static synchronized float[] naviConstraint(long constraintHandle, ArrayList<FMMapCoord> lineData,
                                                      int groupId, FMMapCoord point1, FMMapCoord point2) {
        if (lineData == null || lineData.isEmpty()) {
            return null;
        }
        FMMapCoord best = lineData.get(0).clone();
        int bestIndex = 0;
        for (int i = 0; i + 1 < lineData.size(); i++) {
            FMMapCoord p = project(lineData.get(i), lineData.get(i + 1), point2);
            if (distance(p, point2) < distance(best, point2)) {
                best = p;
                bestIndex = i;
            }
        }
        float moved = (float) distance(best, point2);
        point2.x = best.x;
        point2.y = best.y;
        return new float[]{bestIndex, moved};
    }

    private static int nearestNode(ArrayList<FMMapData.Node> nodes, int groupId, FMMapCoord point) {
        int best = -1;
        double bestDist = 0;
        for (int i = 0; i < nodes.size(); i++) {
            FMMapData.Node node = nodes.get(i);
            if (node.group != groupId) continue;
            double d = Math.hypot(node.x - point.x, node.y - point.y);
            if (best < 0 || d < bestDist) {
                best = i;
                bestDist = d;
            }
        }
        return best;
    }

    private static FMMapCoord project(FMMapCoord a, FMMapCoord b, FMMapCoord p) {
        double dx = b.x - a.x, dy = b.y - a.y;
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        return new FMMapCoord(a.x + t * dx, a.y + t * dy);
    }

    static double distance(FMMapCoord a, FMMapCoord b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    /** Heading from a to b in degrees. */
    static double angle(FMMapCoord a, FMMapCoord b) {
        return Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x));
    }
}
