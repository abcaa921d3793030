/*
 * Lists the points of the cached hospital map that have a type name and returns the one the user
 * picks. init walks every floor in C_Caches and builds "pointId,floor,typeName" entries, plus the
 * floor numbers and type names passed to the filter dialog. ShaiXuanlou rebuilds the list for one
 * floor or type. It is static and works through static fields that init sets, so it needs an
 * instance to have run init first. A picked row returns its floor and point id with RESULT_CODE_1,
 * and back returns RESULT_CODE_0.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Map.C_Caches;
import com.dorrorix.dlibrary.Bean.Map.C_Floor;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.f_hospital.Adapter.FloorAdapter;
import com.dorrorix.dlibrary.f_hospital.Dialog.MyMap_Dialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地图导航 选择 科室 页面
 * 
 */
public class ChooseMapDept  extends Activity {

	private ImageView back;
	/**
	 * Entries of the form "pointId,floor,typeName", in the order the list shows them.
	 */
	private static ArrayList<String> mFloors = new ArrayList<String>();// 楼层
	private static ArrayList<String> mFloorss = new ArrayList<String>();
	private TextView  Choose;
	/**
	 * Type names of the listed points, one entry per point, offered by the filter dialog.
	 */
	private static ArrayList<String> mTypes = new ArrayList<String>();
	/**
	 * Floor numbers as text, reduced to one entry per floor at the end of init.
	 */
	private static  ArrayList<String> mNo = new ArrayList<String>();// 楼层
 
	/**
	 * Static so that the static ShaiXuanlou can rebuild the list of the latest instance.
	 */
	private static ListView listView;
	private static FloorAdapter Adapter;
	private static Context context;
	private static Activity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapchoose);
		BaseApplication.getIns().addActivity(this);
		init(); 

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				ChooseMapDept.this.setResult(PublicData.RESULT_CODE_0, intent);
				BaseApplication.getIns().finishActivity();
			}
		});
		
		Choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//筛选 --按楼层或者科室
				MyMap_Dialog.showSheet(ChooseMapDept.this, ChooseMapDept.this, mNo, mTypes).show();;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// For example, "P12,3,Pharmacy" gives louceng "3" and didian "P12". Index 0 and
				// index 1 come before the type name, so a comma inside the name does not shift
				// them.
				intent.putExtra("louceng", mFloors.get(arg2).split(",")[1]);
				intent.putExtra("didian", mFloors.get(arg2).split(",")[0]);
				ChooseMapDept.this.setResult(PublicData.RESULT_CODE_1, intent);
				BaseApplication.getIns().finishActivity();
			}
		});
		// Shows the full list built by init until a filter is applied.
		Adapter = new FloorAdapter(ChooseMapDept.this, ChooseMapDept.this, mFloors);
		listView.setAdapter(Adapter);
	}
	/**
	 * For example, "-1" and "3" match and "B1" does not; matches() requires the whole string to
	 * fit the pattern.
	 */
	private static boolean isNumeric(String str){ 
        // Matches digits, with a minus for a basement floor.
        Pattern pattern = Pattern.compile("-?[0-9]*"); 
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false; 
        } 
        return true; 
    }
	
	/**
	 * A floor number (digits, negative for a basement) filters by floor. Any other content must
	 * equal a point's type name exactly.
	 */
	public static void ShaiXuanlou(String content){
		//shaixuan
		Log.i(PublicData.TAG, content);
		// Rebuilds from the cache each time, so a filter always starts from all points rather than
		// from the previous result.
		mFloors.clear();
		for (int j = 0; j < C_Caches.Floors.size(); j++) {
			C_Floor c_Floor = C_Caches.Floors.get(j);
			for (int i = 0; i < c_Floor.Floor_All_Points.size(); i++) {
				if(!c_Floor.Floor_All_Points.get(i).TypeMember.equals("")){
					String pid =c_Floor.Floor_All_Points.get(i).C_PointID;
					String pna = c_Floor.Floor_All_Points.get(i).TypeMember;
					int louc = c_Floor.Floor_All_Points.get(i).C_FloorNum;
					// A numeric content is compared with the point's floor number; any other
					// content is compared with the type name.
					if(isNumeric(content)){
						if(louc==Integer.parseInt(content)){
							mFloors.add(pid+","+louc+","+pna);
						}
					}else{
						if(pna.equals(content)){
							mFloors.add(pid+","+louc+","+pna);
						}
					}
				}
				
			}
		}
		// A new adapter built with the context and activity that init stored.
		Adapter = new FloorAdapter(context, activity, mFloors);
		listView.setAdapter(Adapter);
	}

	private void init() {
		back = (ImageView) findViewById(R.id.mapchoose_back);
		Choose = (TextView) findViewById(R.id.mapchoose_ch);
		listView = (ListView) findViewById(R.id.mapchoose_list);
		context = ChooseMapDept.this;
		activity = ChooseMapDept.this;
		// The lists are static and outlive the Activity, so without clearing them a second opening
		// would show every point twice.
		mFloors.clear();
		mTypes.clear();
		mNo.clear();
		for (int j = 0; j < C_Caches.Floors.size(); j++) {
			C_Floor c_Floor = C_Caches.Floors.get(j);
			for (int i = 0; i < c_Floor.Floor_All_Points.size(); i++) {
				if(!c_Floor.Floor_All_Points.get(i).TypeMember.trim().equals("")){
					String pid =c_Floor.Floor_All_Points.get(i).C_PointID;
					String pna = c_Floor.Floor_All_Points.get(i).TypeMember;
					int louc = c_Floor.Floor_All_Points.get(i).C_FloorNum;
					
					mNo.add(""+louc);
					mTypes.add(pna);
					mFloors.add(pid+","+louc+","+pna);
				}
			}
		}
		//去重
	    HashSet h = new HashSet(mNo);
	    mNo.clear();
	    mNo.addAll(h);
	}
}
