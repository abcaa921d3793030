package com.dorrorix.dlibrary.Bean.Map;

/**
 * 大楼之间的单向通道：从 o_Bud 的 o_Floor 层 o_PointID 到 d_Bud 的 d_Floor 层 d_PointID。
 */
public class C_CrossChannel {
    public String o_Bud = "";
    public String d_Bud = "";
    public int o_Floor;
    public int d_Floor;
    public String o_PointID = "";
    public String d_PointID = "";
    public double Distance;
}
