/*
 * Directed edge to C_DestPoint with a distance; InXml sets the end id to the target's id and fills
 * in the bends.
 */
package com.dorrorix.dlibrary.Bean.Map;

import java.util.ArrayList;

/**
 * 从一个点出发的有向路径。
 */
public class C_Path {
    public C_Point C_DestPoint;
    public double C_Distance;
    public String C_Point_ID_End = "";
    /**
     * 途经的拐点（只用 X、Y）
     */
    public ArrayList<C_Point> PointList = new ArrayList<>();
}
