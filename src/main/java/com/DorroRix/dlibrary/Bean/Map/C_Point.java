/*
 * Navigation point filled in by InXml, with its outgoing edges in Paths and per-search state in
 * the calculation fields, which ClearCalcInfo resets between searches.
 */
package com.dorrorix.dlibrary.Bean.Map;

import java.util.ArrayList;

/**
 * 导航点。equals 为对象同一性，路径的目标点即楼层表中的实例。
 */
public class C_Point {
    public String C_PointID = "";
    public int C_FloorNum;
    public String C_SrcBuilding = "";
    /**
     * "lift" 为电梯或楼梯
     */
    public String C_PointType = "";
    /**
     * 分类，"" 为不在列表中显示
     */
    public String TypeMember = "";
    public int X, Y;
    /**
     * 电梯可到达的 "楼层_点ID"
     */
    public ArrayList<String> ArrivedFloors = new ArrayList<>();
    public ArrayList<C_Path> Paths = new ArrayList<>();

    //计算数据
    public int Rank = -1;
    public double MinDist;
    public String RouterPath = "";
    public boolean BeFind;

    /**
     * Returns all four calculation fields to their starting values; a Rank of -1 means not yet
     * ranked.
     */
    public void ClearCalcInfo() {
        Rank = -1;
        MinDist = 0;
        RouterPath = "";
        BeFind = false;
    }

    /**
     * null 为起点，等级 0；否则仅在未定级时设为父等级+1。
     */
    public void SetRank(C_Point parent) {
        // Example: start S gets 0, a neighbour N first reached from S gets 1, and reaching N again
        // from a rank-3 point leaves it at 1.
        if (parent == null) {
            Rank = 0;
        } else if (Rank == -1) {
            Rank = parent.Rank + 1;
        }
    }
}
