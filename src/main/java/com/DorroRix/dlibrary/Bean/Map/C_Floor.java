/*
 * One floor number across all buildings, with its points in load order and a lookup table by point
 * id.
 */
package com.dorrorix.dlibrary.Bean.Map;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 楼层：同一楼层号下所有大楼的点。
 */
public class C_Floor {
    public int C_FloorNum;
    /**
     * Keeps every Point in file order, even when a later Point with the same id replaces the
     * earlier one in the table.
     */
    public ArrayList<C_Point> Floor_All_Points = new ArrayList<>();
    /**
     * C_PointID -> C_Point
     */
    public HashMap Floor_Path_Route_Table = new HashMap();
}
