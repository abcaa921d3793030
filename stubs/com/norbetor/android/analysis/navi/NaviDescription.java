// Plain stand-in for the vendor map SDK's route description (a renderer no registry serves): one
// leg of the route, the walk on one group.
package com.norbetor.android.analysis.navi;

public class NaviDescription {
    public int beginGroupId;
    public String beginGroupName;
    public int endGroupId;
    public String endGroupName;
    public double distance;
    public double angle;
    public String direction;

    public String getDescription() {
        return beginGroupName + "步行约" + Math.round(distance) + "米，" + direction;
    }
}
