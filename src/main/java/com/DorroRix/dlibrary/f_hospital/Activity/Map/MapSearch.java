/*
 * Lets the user search the map's models by keyword, marks the chosen result and returns its name
 * to the calling screen. Typed text reaches onSearchCallback, which fills the drop-down list.
 * Picking an entry in onItemClick focuses that entry's floor, centres the map on it, adds a marker
 * and stores the pick in mLastClicked, which both exit paths send back under "name". Tapping a
 * model on the map only highlights it and copies its name into the keyword field. onMapInitSuccess
 * does the map-dependent setup, and isAnimateEnd, set by the group-change callbacks, refuses floor
 * switches while an animation runs.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.BaseActivitys;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.utils.AnalysisUtils;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.utils.ViewHelper;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.widget.KeyBoardUtils;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.widget.SearchBar;
import com.dorrorix.dlibrary.f_hospital.Adapter.SearchBarAdapter;
import com.norbetor.android.FMDevice;
import com.norbetor.android.map.FMMapUpgradeInfo;
import com.norbetor.android.map.animator.FMLinearInterpolator;
import com.norbetor.android.map.event.OnFMMapClickListener;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMNodeListener;
import com.norbetor.android.map.event.OnFMSwitchGroupListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMModelLayer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.widget.FMFloorControllerComponent;

import java.util.ArrayList;

/**
 * The activity is its own listener for search results, list picks, map clicks, map loading and
 * floor-group changes, so all of these callbacks share the fields below.
 */
public class MapSearch extends BaseActivitys implements SearchBar.OnSearchResultCallback,
		AdapterView.OnItemClickListener, OnFMMapClickListener, OnFMMapInitListener,
		OnFMSwitchGroupListener {
	/* 搜索框 */
	private SearchBar mSearchBar;
	/* 搜索适配器 */
	private SearchBarAdapter mSearchAdapter;
	/** 楼层管理组件 **/
	private FMFloorControllerComponent mFloorComponent;
	/** 记录在地图上点击的模型 **/
	private FMModel mClickedModel;
	/** 记录上一次点击的marker **/
	private FMModel mLastClicked;

	/** 模型图层 **/
	private FMModelLayer mModelLayer;

	/** 记录分组id **/
	private int mGroupId = 1;
	/** 楼层切换动画状态 **/
	private boolean isAnimateEnd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analysis_input);
		// Only listeners are attached here; anything that needs loaded map data waits for
		// onMapInitSuccess.
		mSearchBar = (SearchBar) ViewHelper.getView(MapSearch.this, R.id.search_title_bar);
		mSearchBar.setOnSearchResultCallback(this);
		mSearchBar.setOnItemClickListener(this);
		mFMMap.setOnFMMapClickListener(this);

			ViewHelper.setViewClickListener(this, R.id.img_left,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only a pick from the search list sets mLastClicked, so leaving
							// without one finishes without setting a result.
							if (mLastClicked != null) {
							Intent intent = new Intent();
							intent.putExtra("name", mLastClicked.getName());
							setResult(PublicData.RESULT_CODE_1, intent);
							}
							MapSearch.this.finish();
						}
					});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 收起键盘
		KeyBoardUtils.closeKeybord(mSearchBar.getCompleteText(),
				MapSearch.this);

		// The adapter is built from the FMModel list returned by queryModelByKeyword, so each item
		// casts to FMModel.
		FMModel fmModel = (FMModel) parent.getItemAtPosition(position);

		int focusGroup = fmModel.getGroupId();
		// Focus changes only when the result is on a different group than the one shown.
		if (focusGroup != mFMMap.getFocusGroupId()) {
			mFMMap.setFocusByGroupId(focusGroup, null);
		}

		// 聚焦到结果
		FMMapCoord mapCoord = fmModel.getCenterMapCoord();
		mFMMap.moveToCenter(mapCoord, false);

		// 搜索结果疑点添加Marker
		clearImageMarker();
		FMImageMarker marker = ViewHelper.buildImageMarker(getResources(),
				mapCoord);
		// The marker goes into the image layer for the model's own group id, so it is drawn on the
		// floor the result belongs to.
		mImageLayers.get(fmModel.getGroupId()).addMarker(marker);
		// Moves the highlight from the previous pick to this model and records it as the value
		// returned on exit.
		clearFocus(fmModel);
	}

	@Override
	public void onMapInitSuccess(String path) {
		super.onMapInitSuccess(path);
		// Fixed starting camera: zoom level 19 without animation, then a rotation of 90 and a tilt
		// of 45.
		mFMMap.setZoomLevel(19, false);
		// 矫正地图角度
		mFMMap.setRotateAngle(90);

		mFMMap.setTiltAngle(45);

		// The floor controller is built and added to the map view only the first time init
		// succeeds.
		if (mFloorComponent == null) {
			initSwitchFloorComponent();
		}

		// Before any floor is chosen, mGroupId is still 1, so model taps are first handled on that
		// group's layer.
		mModelLayer = mFMMap.getFMLayerProxy().getFMModelLayer(mGroupId);
		mModelLayer.setOnFMNodeListener(mOnModelCLickListener);
		mFMMap.addLayer(mModelLayer);
	}

	/**
	 * 初始化楼层切换组件
	 */
	private void initSwitchFloorComponent() {
		mFloorComponent = new FMFloorControllerComponent(this);
		mFloorComponent.setMaxItemCount(4);
		mFloorComponent
				.setOnFMFloorControllerComponentListener(new FMFloorControllerComponent.OnFMFloorControllerComponentListener() {
					@Override
					public void onSwitchFloorMode(View v, FMFloorControllerComponent.FMFloorMode mode) {
						// 分别响应单层和多层的点击逻辑
						if (mode == FMFloorControllerComponent.FMFloorMode.SINGLE) {
							// 切换成单层模式
							setSingleDisplay();
						} else {
							// 切换成多层模式
							setMultiDisplay();
						}
					}

					@Override
					public boolean onItemSelected(int position, String floorId) {
						// Between beforeGroupChanged and afterGroupChanged a selection is refused
						// by returning false.
						if (isAnimateEnd) {
							// The component hands the selected floor's group id.
							mGroupId = position;
							// Each accepted switch fetches that group's model layer and attaches
							// the tap listener to it, so model taps also work on the newly shown
							// floor.
							mModelLayer = mFMMap.getFMLayerProxy()
									.getFMModelLayer(mGroupId);
							mModelLayer
									.setOnFMNodeListener(mOnModelCLickListener);
							mFMMap.addLayer(mModelLayer);
							switchFloor(position);
							return true;
						}
						return false;
					}
				});

		// Starts in single-floor mode, with floor entries taken from the map info.
		mFloorComponent.setFloorMode(FMFloorControllerComponent.FMFloorMode.SINGLE);
		mFloorComponent.setFloorDataFromFMMapInfo(mFMMap.getFMMapInfo(), 1);

		// 放到MapView中并指定位置
		int x = (int) (5 * FMDevice.getDeviceDensity());
		int y = (int) (130 * FMDevice.getDeviceDensity());
		mMapView.addComponent(mFloorComponent, x, y);
	}

	/**
	 * 切换楼层
	 *
	 * @param position 要切换到的楼层
	 */
	void switchFloor(int position) {
		// Passing this activity as the listener makes beforeGroupChanged and afterGroupChanged
		// bracket the animation, which gates onItemSelected.
		mFMMap.setFocusByGroupIdAnimated(position,
				new FMLinearInterpolator(), MapSearch.this);
	}

	/**
	 * 结束多层模式 变为单层模式
	 */
	void setSingleDisplay() {
		int groupId = mFMMap.getFocusGroupId();
		int[] groupIds = new int[] { groupId };
		// A one-element array with focus index 0 leaves only the focused group displayed.
		mFMMap.setMultiDisplay(groupIds, 0, MapSearch.this);
	}

	/**
	 * 开始多层模式
	 */
	void setMultiDisplay() {
		int[] groupIds = mFMMap.getMapGroupIds();
		FMFloorControllerComponent.FloorData floorData = mFloorComponent.getFloorData(mFloorComponent
				.getSelectedPosition());
		int focusIndex = 0;
		// Finds where the controller's selected group sits in the map's group list, e.g. ids {1,
		// 2, 3} with group 3 selected give focusIndex 2; if nothing matches, the first group is
		// focused.
		for (int i = 0; i < groupIds.length; i++) {
			if (groupIds[i] == floorData.getGroupId()) {
				focusIndex = i;
				break;
			}
		}

		mFMMap.setMultiDisplay(groupIds, focusIndex, MapSearch.this);
	}

	private OnFMNodeListener mOnModelCLickListener = new OnFMNodeListener() {

		@Override
		public boolean onClick(FMNode node) {
			// Clears the earlier selection so only one tapped model is highlighted, then redraws.
			if (mClickedModel != null) {
				mClickedModel.setSelected(false);
			}
			FMModel model = (FMModel) node;
			mClickedModel = model;
			mClickedModel.setSelected(true);
			mFMMap.updateMap();

			FMMapCoord coord = model.getCenterMapCoord();
			getString(R.string.event_click_content, "模型",
					mGroupId, coord.x, coord.y);

			// Puts the tapped model's name into the keyword field.
			ViewHelper.setViewText(MapSearch.this, R.id.et_keyword,
					model.getName());

			return true;
		}

		@Override
		public boolean onLongPress(FMNode node) {
			// Returning false leaves long presses unhandled.
			return false;
		}
	};

	@Override
	public void onMapClick(float x, float y) {

	}

	@Override
	public void onMapInitFailure(String path, int errorCode) {
	}

	@Override
	public boolean onUpgrade(FMMapUpgradeInfo upgradeInfo) {
		return false;
	}

	@Override
	public void onSearchCallback(String content) {

		// Text typed before the map's first render finishes is ignored, and the list keeps its old
		// contents.
		if (!mFMMap.getMapFirstRenderCompleted()) {
			return;
		}

		ArrayList<FMModel> models = AnalysisUtils.queryModelByKeyword(mFMMap,
				mSearchAnalyser, content);

		// The adapter is made on the first search and reused afterwards with new data.
		if (mSearchAdapter == null) {
			mSearchAdapter = new SearchBarAdapter(this, models);
			mSearchBar.setAdapter(mSearchAdapter);
		} else {
			mSearchAdapter.setDatas(models);
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	private void clearFocus(FMModel model) {
		// Picking the model that is already selected changes nothing; model must be non-null.
		if (!model.equals(mLastClicked)) {

			if (mLastClicked != null) {
				mLastClicked.setSelected(false);
			}
			mLastClicked = model;
			mLastClicked.setSelected(true);
		}
	}

	@Override
	public void onBackPressed() {
		// Like the back button, sends the picked name with RESULT_CODE_1 when a pick exists.
		if (mLastClicked != null) {
			Intent intent = new Intent();
			intent.putExtra("name", mLastClicked.getName());
			setResult(PublicData.RESULT_CODE_1, intent);
			MapSearch.this.finish();
		}
		super.onBackPressed();
	}

	@Override
	public void beforeGroupChanged() {
		// Blocks floor selection until the group change ends.
		isAnimateEnd = false;
	}

	@Override
	public void afterGroupChanged() {
		// Lets floor selection run again.
		isAnimateEnd = true;
	}
}
