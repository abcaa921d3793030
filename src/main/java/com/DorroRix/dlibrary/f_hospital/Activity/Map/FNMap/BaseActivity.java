/*
 * Adds route analysis and a simulated walk to the base map page, driven by the map-loaded callback
 * and then by the start button. onMapInitSuccess runs after the parent's setup and prepares the
 * route analyser, the location layer and the FMLocationAPI walker. It also resolves the two
 * endpoints. A subclass computes the route with analyzeNavigation. The button then focuses the
 * route's first floor, and setupTargetLine hands that floor's segment to the walker. mWalkIndex is
 * the shared cursor into the analyser's result list; isWalkComplete and getWillWalkingGroupId read
 * it so the walker callbacks, left to the subclass, can move on with setFocusGroupId.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap;

import android.view.View;
import android.widget.Toast;

import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.utils.FMLocationAPI;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.utils.ViewHelper;
import com.norbetor.android.analysis.navi.FMNaviAnalyser;
import com.norbetor.android.analysis.navi.FMNaviResult;
import com.norbetor.android.map.FMMapUpgradeInfo;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMLocationLayer;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.utils.FMLog;

import java.util.ArrayList;

/**
 * 室内导航页面基类：地图加载完成后准备路径分析器、定位图层和模拟定位。起终点为传入的地点名（StarName、EndName），
 * 没有该地点时默认为首层第一个地点到顶层第一个地点。
 * 点击开始按钮沿分析出的路线逐层模拟行走。
 */
public abstract class BaseActivity extends BaseActivitys implements View.OnClickListener,
        FMLocationAPI.OnFMLocationListener {

    /** 带楼层的坐标 */
    public static class NaviCoord {
        private final int groupId;
        private final FMMapCoord mapCoord;

        public NaviCoord(int groupId, FMMapCoord mapCoord) {
            this.groupId = groupId;
            this.mapCoord = mapCoord;
        }

        public int getGroupId() {
            return groupId;
        }

        public FMMapCoord getMapCoord() {
            return mapCoord;
        }
    }

    /**
     * Stays null when the analyser cannot be built from the map file; the failure is only logged.
     */
    protected FMNaviAnalyser mNaviAnalyser;
    protected FMLocationLayer mLocationLayer;
    protected FMLocationAPI mLocationAPI;
    /**
     * If a subclass sets these before the map loads they are kept; otherwise onMapInitSuccess
     * fills them from the intent extras.
     */
    protected NaviCoord stCoord;
    protected NaviCoord endCoord;
    /** 正在走的路线段（楼层）序号 */
    private int mWalkIndex = -1;

    @Override
    public void onMapInitSuccess(String path) {
        // Runs the parent first, so the search analyser and per-floor image layers exist before
        // navigation setup begins.
        super.onMapInitSuccess(path);
        try {
            mNaviAnalyser = FMNaviAnalyser.getFMNaviAnalyserByPath(path);
        } catch (Exception e) {
            FMLog.le("BaseActivity#onMapInitSuccess", e.getMessage());
        }
        mLocationLayer = mFMMap.getFMLayerProxy().getFMLocationLayer();
        mFMMap.addLayer(mLocationLayer);
        mLocationAPI = new FMLocationAPI();
        // The walker reports each step back to this activity, which implements its listener.
        mLocationAPI.setMyLocationListener(this);
        // Group ids give the fallback floors: the first id for the start and the last id for the
        // end.
        int[] groupIds = mFMMap.getMapGroupIds();
        if (stCoord == null) {
            // For example, a StarName extra that matches no model on any floor falls back to the
            // first model on groupIds[0].
            stCoord = placeOf(getIntent().getStringExtra("StarName"), groupIds[0]);
        }
        if (endCoord == null) {
            endCoord = placeOf(getIntent().getStringExtra("EndName"), groupIds[groupIds.length - 1]);
        }
        ViewHelper.setViewClickListener(this, R.id.btn_start_navi, this);
    }

    /**
     * Scans every floor in group-id order and returns the first model whose name equals name
     * exactly, at that model's floor and centre. With no match, or a null name
     * (String.equals(null) is false), it falls back to the first model on the given groupId.
     */
    private NaviCoord placeOf(String name, int groupId) {
        for (int id : mFMMap.getMapGroupIds()) {
            for (FMModel model : mFMMap.getFMLayerProxy().getFMModelLayer(id).getAll()) {
                if (model.getName().equals(name)) {
                    return new NaviCoord(id, model.getCenterMapCoord());
                }
            }
        }
        FMModel model = mFMMap.getFMLayerProxy().getFMModelLayer(groupId).getAll().get(0);
        return new NaviCoord(groupId, model.getCenterMapCoord());
    }

    @Override
    public void onMapInitFailure(String path, int errorCode) {
        Toast.makeText(this, "地图加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onUpgrade(FMMapUpgradeInfo upgradeInfo) {
        // Returns false for every upgrade offer.
        return false;
    }

    /**
     * 分析起点到终点的路线，返回FMNaviAnalyser.FMRouteCalcuResult中的结果码
     */
    protected int analyzeNavigation(NaviCoord st, NaviCoord end) {
        // Uses the shortest-path mode. The analyser keeps the resulting segments, which
        // getNaviResults reads back later.
        return mNaviAnalyser.analyzeNavi(st.getGroupId(), st.getMapCoord(), end.getGroupId(),
                end.getMapCoord(), FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST);
    }

    @Override
    public void onClick(View v) {
        // Only btn_start_navi is registered with this listener here, so every click starts the
        // walk.
        startWalkingRouteLine();
    }

    /**
     * 从路线第一段开始模拟行走
     */
    public void startWalkingRouteLine() {
        ArrayList<FMNaviResult> results = mNaviAnalyser.getNaviResults();
        // The list is empty when no route has been analysed, so the click then does nothing.
        if (results.isEmpty()) {
            return;
        }
        // Disables the start button during the walk; this class never enables it again.
        setStartAnimationEnable(false);
        // Resets the cursor so that a repeated click walks again from segment 0.
        mWalkIndex = -1;
        setFocusGroupId(results.get(0).getGroupId());
    }

    protected void setStartAnimationEnable(final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewHelper.getView(BaseActivity.this, R.id.btn_start_navi).setEnabled(enable);
            }
        });
    }

    /** 最后一段路线是否已走（正在走） */
    protected boolean isWalkComplete() {
        // With 3 segments, index 2 gives 2 >= 2, so true. An empty list gives -1 >= -1, which is
        // also true.
        return mWalkIndex >= mNaviAnalyser.getNaviResults().size() - 1;
    }

    /** 下一段路线的楼层 */
    protected int getWillWalkingGroupId() {
        // Requires isWalkComplete() to be false; otherwise mWalkIndex + 1 is past the end of the
        // list.
        return mNaviAnalyser.getNaviResults().get(mWalkIndex + 1).getGroupId();
    }

    protected void setFocusGroupId(int groupId) {
        // Switches the map to the floor first, then starts the walk on that floor's segment.
        mFMMap.setFocusByGroupId(groupId, null);
        setupTargetLine(groupId);
    }

    /**
     * 把该楼层的下一段路线交给模拟定位并开始行走
     */
    protected void setupTargetLine(int groupId) {
        // Takes the first segment after the current one that lies on groupId. With floors [1,2,1]
        // and mWalkIndex 0, groupId 1 selects index 2. If none matches, the cursor stays put and
        // no walk starts.
        ArrayList<FMNaviResult> results = mNaviAnalyser.getNaviResults();
        for (int i = mWalkIndex + 1; i < results.size(); i++) {
            if (results.get(i).getGroupId() == groupId) {
                mWalkIndex = i;
                // setupTargetLine ends any walk still running before start() launches the new one.
                mLocationAPI.setupTargetLine(groupId, results.get(i).getPointList());
                mLocationAPI.start();
                return;
            }
        }
    }

    protected void animateRotate(float angle) {
        mFMMap.setRotateAngle(angle);
    }

    protected void moveToCenter(FMMapCoord coord) {
        mFMMap.moveToCenter(coord, true);
    }

    /** 按地图焦点楼层刷新楼层控件 */
    public abstract void updateLocateGroupView();

    @Override
    protected void onDestroy() {
        // Stops the walker before releasing the analyser, and calls super last.
        if (mLocationAPI != null) {
            mLocationAPI.destroy();
        }
        if (mNaviAnalyser != null) {
            mNaviAnalyser.release();
        }
        super.onDestroy();
    }
}
