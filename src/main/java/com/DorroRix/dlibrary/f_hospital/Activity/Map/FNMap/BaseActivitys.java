/*
 * Base for indoor map pages. Overriding setContentView finds the map view in the inflated layout,
 * registers this activity for init callbacks and opens the map. The map opens from the cache file
 * named by the hospital code, or from the same path after a download. The map SDK then calls
 * onMapInitSuccess, which builds the search analyser and one image layer per floor; BaseActivity
 * calls this version before its own setup. onDestroy releases the map after the activity.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.Service.Servier.DorroRixService;
import com.dorrorix.dlibrary.Service.Servier.ServiceCallBack;
import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.utils.FMLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 室内地图页面基类：setContentView之后绑定布局中的地图，打开本院的地图文件（首次从医院详情的MapFilePath地址下载到地图缓存目录），
 * 加载完成后建好搜索分析器和每层的图片标注图层。
 */
public abstract class BaseActivitys extends Activity implements OnFMMapInitListener {

    protected FMMapView mMapView;
    protected FMMap mFMMap;
    /** 每个楼层（组）一个图片标注图层 */
    protected SparseArray<FMImageLayer> mImageLayers = new SparseArray<>();
    /**
     * Stays null when the analyser cannot be created from the map file; the error is only logged.
     */
    protected FMSearchAnalyser mSearchAnalyser;

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be set first so that the decor view contains the map view being searched
        // for.
        super.setContentView(layoutResID);
        // Finds the map view by type, so a layout needs no fixed id for it. A layout with no
        // FMMapView leaves mMapView null.
        mMapView = findMapView(getWindow().getDecorView());
        mFMMap = mMapView.getFMMap();
        // The listener is registered before openMap so that the init callback cannot be missed.
        mFMMap.setOnFMMapInitListener(this);
        openMap();
    }

    /**
     * Depth-first, parent before children; returns the first FMMapView found, or null when the
     * subtree holds none.
     */
    private static FMMapView findMapView(View view) {
        if (view instanceof FMMapView) {
            return (FMMapView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                FMMapView mapView = findMapView(group.getChildAt(i));
                if (mapView != null) {
                    return mapView;
                }
            }
        }
        return null;
    }

    /**
     * 地图文件按医院编码存放，已下载则直接打开，否则从医院详情的MapFilePath（地图文件的地址）下载后打开
     */
    private void openMap() {
        // Reads the hospital detail object saved under PublicData.HOSPITAL_XQ; its SPCode names
        // the map file.
        Hospital_XQ hospital_xq = (Hospital_XQ) PublicMethod.getObject(PublicData.HOSPITAL_XQ, this);
        final String mapPath = FMMapDataManager.getFMMapFilePath(hospital_xq.getSPCode());
        final File file = new File(mapPath);
        // Any existing file is opened as is; only a missing file triggers a download.
        if (file.exists()) {
            mFMMap.openMapByPath(mapPath);
            return;
        }
        DorroRixService service = new DorroRixService();
        // The request carries the full download address in methodNameString, with url left empty.
        service.url = "";
        service.methodNameString = hospital_xq.getMapFilePath();
        service.tag = 0;
        service.LinkGetHosService(new ServiceCallBack() {
            @Override
            public void onCallBack(final String result, final int tag) {
                // Writing the file, showing the toast and opening the map all run on the UI
                // thread, whatever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // tag -1 marks a failed request; result is then used as the error
                            // message and handled by the same catch path.
                            if (tag == -1) {
                                throw new IOException(result);
                            }
                            file.getParentFile().mkdirs();
                            FileOutputStream out = new FileOutputStream(file);
                            // Writes the response string with String.getBytes(), which uses the
                            // platform default charset.
                            out.write(result.getBytes());
                            out.close();
                        } catch (IOException e) {
                            // Deletes any partly written file, so the next visit downloads again
                            // instead of opening it.
                            file.delete();
                            Toast.makeText(BaseActivitys.this, "地图下载失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mFMMap.openMapByPath(mapPath);
                    }
                });
            }
        }, this, this);
    }

    @Override
    public void onMapInitSuccess(String path) {
        try {
            mSearchAnalyser = FMSearchAnalyser.getFMSearchAnalyserByPath(path);
        } catch (Exception e) {
            FMLog.le("BaseActivitys#onMapInitSuccess", e.getMessage());
        }
        // Creates one image layer per floor, keyed by group id, so markers can be added to a
        // specific floor.
        for (int groupId : mFMMap.getMapGroupIds()) {
            FMImageLayer layer = mFMMap.getFMLayerProxy().createFMImageLayer(groupId);
            mFMMap.addLayer(layer);
            mImageLayers.put(groupId, layer);
        }
    }

    /**
     * 清除所有楼层的图片标注
     */
    protected void clearImageMarker() {
        // SparseArray is not Iterable, so the loop walks its entries by index.
        for (int i = 0; i < mImageLayers.size(); i++) {
            mImageLayers.valueAt(i).removeAll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view's map after the activity's own teardown.
        mFMMap.onDestroy();
    }
}
