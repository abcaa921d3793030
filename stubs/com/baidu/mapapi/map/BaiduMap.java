// Plain stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap), which no
// registry serves. It draws nothing; it keeps the status it is set to, so it can be read back.
package com.baidu.mapapi.map;

public class BaiduMap {
    private MapStatus mapStatus;

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
