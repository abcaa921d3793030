/*
 * Holds a path string and a minimum distance as a boxed Double, which stays null until set.
 */
package com.dorrorix.dlibrary.Bean.Map;

/**
 * FindMinx 的结果：找到的路径与最小距离。
 */
public class GoalPathBean {
    private String GoalPath;
    private Double Minx;

    public String getGoalPath() {
        return GoalPath;
    }

    public void setGoalPath(String goalPath) {
        GoalPath = goalPath;
    }

    public Double getMinx() {
        return Minx;
    }

    public void setMinx(Double minx) {
        Minx = minx;
    }
}
