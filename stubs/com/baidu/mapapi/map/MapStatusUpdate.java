// Plain stand-in for the Baidu map SDK's status change (com.baidu.mapapi.map.MapStatusUpdate), which
// no registry serves: it carries the new MapStatus.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
