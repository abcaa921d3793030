/*
 * Result of routing one leg, with public fields set by the caller; NavPaths starts as null and
 * RstInfo as empty.
 */
package com.dorrorix.dlibrary.Bean.Map;

/**
 * 一段路径的计算结果。NavPaths 为逗号分隔的点ID，失败时为 null。
 */
public class C_NavResult {
    public boolean CanFind;
    public String RstInfo = "";
    public String NavPaths;
    public double TotalDistance;
    public int CurFloorNum;
    public double NextStartFloor;
    public String NextStartPointID;

    public String getNavPaths() {
        return NavPaths;
    }
}
