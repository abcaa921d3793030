// Plain stand-in for the Baidu map SDK's factory of status changes
// (com.baidu.mapapi.map.MapStatusUpdateFactory), which no registry serves.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
