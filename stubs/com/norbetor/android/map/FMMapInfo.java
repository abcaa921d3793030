// Plain stand-in for the vendor map SDK's map info (a renderer no registry serves): the groups
// (floors) of the open map, in file order.
package com.norbetor.android.map;

import java.util.ArrayList;

public class FMMapInfo {
    private final ArrayList<Integer> groupIds = new ArrayList<>();
    private final ArrayList<String> groupNames = new ArrayList<>();

    void addGroup(int id, String name) {
        groupIds.add(id);
        groupNames.add(name);
    }

    public int getGroupSize() {
        return groupIds.size();
    }

    public int getGroupId(int index) {
        return groupIds.get(index);
    }

    public String getGroupName(int index) {
        return groupNames.get(index);
    }
}
