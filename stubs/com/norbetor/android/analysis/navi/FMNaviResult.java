// Plain stand-in for the vendor map SDK's route result (a renderer no registry serves): the
// route's points on one group.
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

public class FMNaviResult {
    private final int groupId;
    private final ArrayList<FMMapCoord> pointList;

    FMNaviResult(int groupId, ArrayList<FMMapCoord> pointList) {
        this.groupId = groupId;
        this.pointList = pointList;
    }

    public int getGroupId() {
        return groupId;
    }

    public ArrayList<FMMapCoord> getPointList() {
        return pointList;
    }
}
