/*
 * Converts route figures for display: walking distance to whole minutes, and a floor's route
 * description to one text line.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.utils;

import com.norbetor.android.analysis.navi.FMNaviDescriptionData;
import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * 路程换算
 */
public class ConvertUtils {
    /** 步行速度，米/分钟 */
    private static final double WALK_METERS_PER_MINUTE = 80;

    /**
     * 步行所需分钟数
     */
    public static int getTimeByWalk(double meters) {
        // Rounds up at 80 m per minute: 100 m gives 1.25, so 2 minutes; 0 m gives 0.
        return (int) Math.ceil(meters / WALK_METERS_PER_MINUTE);
    }

    /**
     * 当前楼层这一段路线的描述，如“1F步行约76米，乘电梯到2F”
     */
    public static String getDescription(ArrayList<FMNaviDescriptionData> datas, FMMapCoord coord, int groupId) {
        for (FMNaviDescriptionData data : datas) {
            // Returns the first description that starts on groupId, with the distance rounded to
            // whole metres. Returns "" when no description starts there.
            if (data.beginGroupId == groupId) {
                return data.beginGroupName + "步行约" + Math.round(data.distance) + "米，" + data.direction;
            }
        }
        return "";
    }
}
