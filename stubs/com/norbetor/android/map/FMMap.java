// Plain stand-in for the vendor map SDK's map (a renderer no registry serves): it loads the JSON
// map file and keeps its groups (floors), places, focused group and view mode. Nothing is drawn,
// so the other view settings, layers and clicks have no effect.
package com.norbetor.android.map;

import com.norbetor.android.data.FMMapData;
import com.norbetor.android.map.animator.FMLinearInterpolator;
import com.norbetor.android.map.event.OnFMMapClickListener;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMSwitchGroupListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMLayer;
import com.norbetor.android.map.layer.FMLayerProxy;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.utils.FMLog;

public class FMMap {
    /** Error code given to onMapInitFailure when the file is missing or unreadable. */
    public static final int ERROR_MAP_FILE = 1;

    private final FMMapView mapView;
    private OnFMMapInitListener initListener;
    private String currentMapPath;
    private FMMapInfo mapInfo = new FMMapInfo();
    private int[] groupIds = new int[0];
    private FMLayerProxy layerProxy = new FMLayerProxy();
    private volatile int focusGroupId;
    private volatile FMViewMode viewMode = FMViewMode.FMVIEW_MODE_3D;
    private volatile boolean firstRenderCompleted;

    FMMap(FMMapView mapView) {
        this.mapView = mapView;
    }

    public void setOnFMMapInitListener(OnFMMapInitListener listener) {
        this.initListener = listener;
    }

    /** Loads the file and tells the init listener, in this call. */
    public void openMapByPath(String path) {
        FMMapData data;
        try {
            data = FMMapData.load(path);
        } catch (Exception e) {
            FMLog.le("FMMap#openMapByPath", e.getMessage());
            if (initListener != null) {
                initListener.onMapInitFailure(path, ERROR_MAP_FILE);
            }
            return;
        }
        currentMapPath = path;
        mapInfo = new FMMapInfo();
        layerProxy = new FMLayerProxy();
        groupIds = new int[data.groups.size()];
        for (int i = 0; i < groupIds.length; i++) {
            groupIds[i] = data.groups.get(i).id;
            mapInfo.addGroup(groupIds[i], data.groups.get(i).name);
        }
        for (FMMapData.Place p : data.places) {
            layerProxy.getFMModelLayer(p.group)
                    .addModel(new FMModel(p.fid, p.name, p.group, new FMMapCoord(p.x, p.y)));
        }
        focusGroupId = groupIds.length > 0 ? groupIds[0] : 0;
        firstRenderCompleted = true;
        if (initListener != null) {
            initListener.onMapInitSuccess(path);
        }
    }

    public String getCurrentMapPath() {
        return currentMapPath;
    }

    public boolean getMapFirstRenderCompleted() {
        return firstRenderCompleted;
    }

    public FMMapInfo getFMMapInfo() {
        return mapInfo;
    }

    public int[] getMapGroupIds() {
        return groupIds.clone();
    }

    public int getFocusGroupId() {
        return focusGroupId;
    }

    /** Focuses a group; the listener, if any, is called before and after, in this call. */
    public void setFocusByGroupId(int groupId, OnFMSwitchGroupListener listener) {
        if (listener != null) {
            listener.beforeGroupChanged();
        }
        focusGroupId = groupId;
        if (listener != null) {
            listener.afterGroupChanged();
        }
    }

    public void setFocusByGroupIdAnimated(int groupId, FMLinearInterpolator interpolator,
                                          OnFMSwitchGroupListener listener) {
        setFocusByGroupId(groupId, listener);
    }

    /** Focuses groupIds[focusIndex]. */
    public void setMultiDisplay(int[] groupIds, int focusIndex, OnFMSwitchGroupListener listener) {
        setFocusByGroupId(groupIds[focusIndex], listener);
    }

    public FMViewMode getCurrentFMViewMode() {
        return viewMode;
    }

    public void setFMViewMode(FMViewMode mode) {
        this.viewMode = mode;
    }

    public void moveToCenter(FMMapCoord coord, boolean animate) {
    }

    public void setZoomLevel(float level, boolean animate) {
    }

    public void setRotateAngle(float angle) {
    }

    public void setTiltAngle(float angle) {
    }

    public void updateMap() {
        mapView.postInvalidate();
    }

    public void setOnFMMapClickListener(OnFMMapClickListener listener) {
    }

    public FMLayerProxy getFMLayerProxy() {
        return layerProxy;
    }

    public void addLayer(FMLayer<?> layer) {
    }

    public void onDestroy() {
        initListener = null;
    }
}
