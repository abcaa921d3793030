/*
 * Static lists shared by the navigation code; InXml clears and refills both, so each load replaces
 * the previous data.
 */
package com.dorrorix.dlibrary.Bean.Map;

import java.util.ArrayList;

/**
 * 导航数据缓存：C_IniNavigate 载入后的所有楼层与跨楼通道。
 */
public class C_Caches {
    public static final ArrayList<C_Floor> Floors = new ArrayList<>();
    public static final ArrayList<C_CrossChannel> Cross_Channels = new ArrayList<>();
}
