// Plain stand-in for the vendor map SDK's route description data (a renderer no registry serves).
package com.norbetor.android.analysis.navi;

public class FMNaviDescriptionData {
    public int beginGroupId;
    public String beginGroupName;
    public int endGroupId;
    public String endGroupName;
    /** Metres walked on the begin group. */
    public double distance;
    /** Heading of the first step, in degrees. */
    public double angle;
    /** What follows the walk: a lift to the end group, or the destination. */
    public String direction;
}
