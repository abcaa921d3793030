/*
 * Shows the hospital saved in local storage on a Baidu map, centred on its stored coordinate at
 * zoom 18. The button on the map screen opens Map_Dialog with the coordinate, the hospital name
 * and the names of the map apps found on the device. If no map app is found, it shows a toast
 * instead. The Activity's lifecycle callbacks are forwarded to the map view.
 */
package com.dorrorix.dlibrary.f_hospital.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Hospital;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.f_hospital.Dialog.Map_Dialog;

import java.util.List;

public class BaiDuMap extends Activity {

    private TextureMapView mapView;
    private ImageView back;
    private TextView daohang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialised before setContentView, because the layout inflates a
        // TextureMapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.baidumap);
        BaseApplication.getIns().addActivity(this);
        back = (ImageView) findViewById(R.id.map_back);
        mapView = (TextureMapView) findViewById(R.id.map_View);
        daohang = (TextView) findViewById(R.id.map_mapdaohang);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getIns().finishActivity();
            }
        });
        // Assumes a hospital has already been saved under this key; without one, the coordinate
        // read below fails.
        final Hospital hospital = (Hospital) PublicMethod.getObject(PublicData.HOSPITAL, this);
        BaiduMap baiduMap = mapView.getMap();
        // The coordinate text is "A,B" with longitude first, so "A,B" becomes LatLng(B, A). Fewer
        // than two parts, or a non-numeric part, throws, and nothing here catches it.
        String mapinfo = hospital.getMAPCOORDINATE();
        String[] info = mapinfo.split(",");
        Double x = Double.valueOf(info[1]);
        Double y = Double.valueOf(info[0]);
        // Final copies let the click listener capture the latitude (xd) and the longitude (yd).
        final Double xd = x;
        final Double yd = y;
        LatLng latLng = new LatLng(Double.valueOf(x), Double.valueOf(y));
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(latLng).zoom(18.0f)
                        .build());
        baiduMap.setMapStatus(mapStatusUpdate);
        // The app list is read once at creation, so a map app installed while this screen is open
        // is not seen until it is recreated.
        final String mapName = getMapAppName(this);
        daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(mapName)) {
                    Toast.makeText(BaiDuMap.this, "请先安装百度地图或高德地图！", Toast.LENGTH_LONG).show();
                    return;
                }
                Map_Dialog.showSheet(BaiDuMap.this, BaiDuMap.this, mapName, xd, yd, hospital.getSPName()).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // TextureMapView does not observe the Activity lifecycle itself, so resume, pause and
        // destroy are forwarded by hand.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 获取地图app名
     */
    public static String getMapAppName(Context context) {
        String mapName = "";
        try {
            PackageManager manager = context.getPackageManager();
            List<PackageInfo> packages = manager.getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                // contains() rather than equals() also matches any package whose name includes
                // these identifiers.
                if (packageInfo.packageName.contains("com.baidu.BaiduMap")) {
                    mapName = "百度地图";
                }
                if (packageInfo.packageName.contains("com.autonavi.minimap")) {
                    if (mapName.length() > 0)
                        mapName += "|高德地图";
                    else
                        mapName = "高德地图";
                }
            }
            return mapName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapName;
    }
}
