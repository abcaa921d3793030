/*
 * Runs a simulated walk along an indoor route and keeps the marker, the floor shown and the
 * remaining-distance text in step with it. Once the base activity reports the map loaded,
 * onMapInitSuccess builds the floor switcher, wires the 3D, locate and view toggles, analyses the
 * route between the inherited start and end coordinates and records its length.
 * startWalkingRouteLine resets the remaining distance before the base starts the animation. Each
 * onAnimationUpdate snaps the marker to the route and subtracts the step, and onAnimationEnd
 * either reports arrival or moves to the next group. Text and floor-selector updates go through
 * mHandler as messages 1 and WHAT_WALKING_ROUTE_LINE.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.BaseActivity;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.utils.ConvertUtils;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.utils.FMLocationAPI;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.utils.ViewHelper;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.widget.ImageViewCheckBox;
import com.norbetor.android.map.FMViewMode;
import com.norbetor.android.map.event.OnFMSwitchGroupListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMLocationMarker;
import com.norbetor.android.widget.FMSwitchFloorComponent;

import java.util.ArrayList;

public class MapNavigation extends BaseActivity implements View.OnClickListener, FMLocationAPI.OnFMLocationListener, ImageViewCheckBox.OnCheckStateChangedListener, OnFMSwitchGroupListener {
    private FMSwitchFloorComponent mSwitchFloorComponent;
    /**
     * Route length read from the analyser after the route is analysed, and copied into
     * mLeftDistance at the start of each walk.
     */
    private double mTotalDistance;
    /**
     * Lowered by each animation step and read when the handler message runs, and volatile makes
     * each write visible to the reading thread.
     */
    private volatile double mLeftDistance;
    /**
     * Position from the previous step, used as the from-point when snapping the next position to
     * the route and as the point to centre on while following.
     */
    private FMMapCoord mLastMoveCoord;
    /**
     * While true, the map rotates with the heading and the code switches floors itself, and
     * checking the view toggle clears it.
     */
    private boolean mIsFirstView = true;
    /**
     * While true, each step recentres the map on the marker and the floor switcher stays disabled.
     */
    private boolean mHasFollowed = true;
    private static final int WHAT_WALKING_ROUTE_LINE = 2;
    private FMLocationMarker mHandledMarker;
    /**
     * Message 1, sent after a group change, syncs the floor selector, while
     * WHAT_WALKING_ROUTE_LINE redraws the distance text for the coordinate in obj.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    updateLocateGroupView();
                    break;
                case WHAT_WALKING_ROUTE_LINE:
                    updateWalkRouteLine((FMMapCoord) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_app);

    }

    @Override
    public void onMapInitSuccess(String path) {
        super.onMapInitSuccess(path);
        // The null check makes sure only one floor switcher is built and added to the panel, even
        // if this runs again.
        if (mSwitchFloorComponent == null) {
            initSwitchFloorComponent();
        }
        ViewHelper.setViewCheckedChangeListener(this, R.id.btn_3d, this);
        ViewHelper.setViewCheckedChangeListener(this, R.id.btn_locate, this);
        ViewHelper.setViewCheckedChangeListener(this, R.id.btn_view, this);
        // 分析路径
        analyzeNavigation(stCoord, endCoord);
        // 获取实际路径的长度（路径分析在地图初始化完成后才开始，可成功计算路径长度）
        mTotalDistance = mNaviAnalyser.getSceneRouteLength();
    }

    @Override
    public void startWalkingRouteLine() {
        // Must come before super, which starts the animation whose updates subtract from
        // mLeftDistance.
        mLeftDistance = mTotalDistance;
        // 所有的设定完成后调用基类方法
        super.startWalkingRouteLine();
    }

    /**
     * Called for each animation step with the new position, the length of the step and the heading
     * angle.
     */
    @Override
    public void onAnimationUpdate(FMMapCoord mapCoord, double length, double angle) {
        updateHandledMarker(mapCoord, angle);
        scheduleCalcWalkingRouteLine(mapCoord, length);
    }

    /**
     * The first call only creates the marker at the raw position on the start coordinate's group.
     * Later calls snap the position to the route and, while mIsFirstView is set and the angle is
     * not zero, rotate the map by the negated angle.
     */
    private void updateHandledMarker(FMMapCoord mapCoord, double angle) {
        if (mHandledMarker == null) {
            mHandledMarker = ViewHelper.buildLocationMarker(stCoord.getGroupId(), mapCoord);
            mLocationLayer.addMarker(mHandledMarker);
        } else {
            // makeConstraint reads mLastMoveCoord as the previous point, so it must run before
            // mLastMoveCoord is overwritten below.
            FMMapCoord coord = makeConstraint(mapCoord);
            if (mIsFirstView && angle != 0) {
                animateRotate(-(float) angle);
            }
            mHandledMarker.updateAngleAndPosition((float) angle, coord);
        }
        // 根据当前位置数据作出下面动作
        updateLocationMarker(mFMMap.getFocusGroupId());
        // Stored as a clone, so the stored point does not share the object passed in.
        mLastMoveCoord = mapCoord.clone();
        // 跟随状态下将定位点移到中心
        checkLocationFollowState();
        // 检查底图选中定位所在的图层
        checkLocationIsCenter();
    }

    /**
     * Moves the map focus to the location's group when following or in first view, and only when
     * the group differs, so there is no floor switch on every step.
     */
    private void checkLocationIsCenter() {
        if (mHasFollowed || mIsFirstView) {
            int groupId = mLocationAPI.getGroupId();
            if (mFMMap.getFocusGroupId() != groupId) {
                mFMMap.setFocusByGroupId(groupId, this);
            }
        }
    }

    private void checkLocationFollowState() {
        if (mHasFollowed) {
            moveToCenter(mLastMoveCoord);
        }
    }

    @Override
    public void updateLocateGroupView() {
        // The selector counts floors in the reverse order of group IDs, so with 5 groups and focus
        // group 2, item 3 is selected.
        int groupId = mFMMap.getFMMapInfo().getGroupSize() - mFMMap.getFocusGroupId();
        mSwitchFloorComponent.setSelected(groupId);
    }

    // 切换2D,3D显示模式
    private void setViewMode() {
        if (mFMMap.getCurrentFMViewMode() == FMViewMode.FMVIEW_MODE_2D) {
            mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_3D);
        } else {
            mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_2D);
        }
    }

    // 已知用户位置location，在路径上找到一个约束点，保证定位位置在路径上
    private FMMapCoord makeConstraint(FMMapCoord location) {
        // 模拟简单定位用
        FMMapCoord lastPoint = location.clone();
        // naviConstraint writes the snapped point into lastPoint, which is a clone, so the
        // caller's coordinate is left unchanged.
        int groupID = mLocationAPI.getGroupId();
        ArrayList<FMMapCoord> nodes = mLocationAPI.getSimulateCoords();
        mNaviAnalyser.naviConstraint(groupID, nodes, mLastMoveCoord, lastPoint);
        return lastPoint;
    }

    private void setViewState(boolean isFirstView) {
        // The flag is the inverse of the toggle, so a checked toggle sets mIsFirstView to false.
        mIsFirstView = !isFirstView;
        // 设置图层状态
        setFloorControlEnable();
    }

    private void setFollowState(boolean isCheck) {
        mHasFollowed = isCheck;
        // 设置图层状态
        setFloorControlEnable();
    }

    /**
     * While the code switches floors itself, the switcher is closed and disabled so that user
     * picks do not compete with the automatic changes; otherwise the user may pick freely.
     */
    private void setFloorControlEnable() {
        if (getFloorControlEnable()) {
            mSwitchFloorComponent.close();
            mSwitchFloorComponent.setEnabled(false);
        } else {
            mSwitchFloorComponent.setEnabled(true);
        }
    }

    // 跟随或底图状态时由程序切换图层，楼层控件不可用
    private boolean getFloorControlEnable() {
        // True means the code drives the floor, not that the control is enabled.
        return mHasFollowed || mIsFirstView;
    }

    // 统计剩余路程，并通知更新路程描述
    private void scheduleCalcWalkingRouteLine(FMMapCoord coord, double length) {
        // Example: with 120 left, a step of 5 leaves 115, and a step longer than what remains
        // clamps the value to 0, so the text never shows a negative distance.
        mLeftDistance -= length;
        if (mLeftDistance <= 0) {
            mLeftDistance = 0;
        }
        // The text update is posted instead of done here, so it runs on the handler's thread.
        Message msg = Message.obtain();
        msg.what = WHAT_WALKING_ROUTE_LINE;
        msg.obj = coord;
        mHandler.sendMessage(msg);
    }

    // 更新路程描述
    private void updateWalkRouteLine(FMMapCoord coord) {
        // Minutes come from the remaining distance, and the description is looked up in the
        // route's guidance data for this coordinate on the location's current group.
        int minutes = ConvertUtils.getTimeByWalk(mLeftDistance);
        String description = ConvertUtils.getDescription(mNaviAnalyser.getNaviDescriptionData(), coord.clone(), mLocationAPI.getGroupId());
        String info = getResources().getString(R.string.label_walk_format, mLeftDistance, minutes, description);
        ViewHelper.setViewText(this, R.id.txt_info, info);
    }

    @Override
    public void onCheckStateChanged(View checkView, boolean isChecked) {
        // The 3D toggle flips the mode whatever isChecked is, while the other two toggles pass
        // their state on.
        if (checkView.getId() == R.id.btn_3d) {
            setViewMode();
        } else if (checkView.getId() == R.id.btn_view) {
            setViewState(isChecked);
        } else if (checkView.getId() == R.id.btn_locate) {
            setFollowState(isChecked);
        }
    }

    // 初始化楼层控件
    private void initSwitchFloorComponent() {
        mSwitchFloorComponent = new FMSwitchFloorComponent(this);
        // Shows at most six floors at a time and starts disabled, which matches the initial follow
        // and first-view states.
        mSwitchFloorComponent.setMaxItemCount(6);
        mSwitchFloorComponent.setEnabled(false);
        mSwitchFloorComponent.setOnFMSwitchFloorComponentListener(new FMSwitchFloorComponent.OnFMSwitchFloorComponentListener() {
            @Override
            public boolean onItemSelected(int groupID, String floorName) {
                // Passes null instead of this, so no group-change listener is registered for a
                // floor picked by the user.
                mFMMap.setFocusByGroupId(groupID, null);
                // 当组ID改变时，判断定位的组ID，并设置定位标注点是否显示
                if (mLocationAPI.getGroupId() != -1) {
                    updateLocationMarker(groupID);
                }
                return true;
            }
        });
        // 设置楼层数据，选中当前焦点楼层
        mSwitchFloorComponent.setFloorDataFromFMMapInfo(mFMMap.getFMMapInfo(), mFMMap.getFocusGroupId());
        addSwitchFloorComponent();
    }

    private void addSwitchFloorComponent() {
        // The switcher fills the whole layout_group_control panel.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        FrameLayout panel = (FrameLayout) findViewById(R.id.layout_group_control);
        panel.addView(mSwitchFloorComponent, param);
    }

    private void updateLocationMarker(int groupID) {
        int lGroupID = mLocationAPI.getGroupId();
        // The marker is shown only when the group on display is the one the location is on.
        boolean visible = lGroupID == groupID;
        mHandledMarker.setVisible(visible);
    }

    @Override
    public void onAnimationEnd() {
        // When the walk is complete, the start control is enabled again and the text shows zero
        // distance, zero minutes and arrival. Otherwise the walk goes on to the next group.
        if (isWalkComplete()) {
            setStartAnimationEnable(true);
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    String info = getResources().getString(R.string.label_walk_format, 0f, 0, "到达目的地");
                    ViewHelper.setViewText(MapNavigation.this, R.id.txt_info, info);
                }
            });
            return;
        }
        int willGroupId = getWillWalkingGroupId();
        setFocusGroupId(willGroupId);
    }

    @Override
    protected void setFocusGroupId(int willGroupId) {
        // The floor changes only when the code controls floors and the target group differs, and
        // the target line for that group is set up in every case.
        if (getFloorControlEnable() && willGroupId != mFMMap.getFocusGroupId()) {
            mFMMap.setFocusByGroupId(willGroupId, this);
        }
        setupTargetLine(willGroupId);
    }

    @Override
    public void beforeGroupChanged() {
    }

    @Override
    public void afterGroupChanged() {
        // Message 1 leaves the floor selector sync to the handler after each group change.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onBackPressed() {
        // 销毁定位服务
        if (mLocationAPI != null) {
            mLocationAPI.destroy();
        }
        // Pending messages are removed so that none of them touch the views after the activity
        // leaves.
        mHandler.removeMessages(1);
        mHandler.removeMessages(WHAT_WALKING_ROUTE_LINE);
        super.onBackPressed();
    }

}
