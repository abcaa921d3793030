/*
 * Short helpers for finding views in an activity, wiring their listeners, and building the two
 * marker kinds used on the map pages.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.widget.ImageViewCheckBox;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLocationMarker;

/**
 * 控件与标注的辅助方法
 */
public class ViewHelper {

    public static View getView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static void setViewText(Activity activity, int id, String text) {
        ((TextView) getView(activity, id)).setText(text);
    }

    public static void setViewClickListener(Activity activity, int id, View.OnClickListener listener) {
        getView(activity, id).setOnClickListener(listener);
    }

    public static void setViewCheckedChangeListener(Activity activity, int id,
                                                    ImageViewCheckBox.OnCheckStateChangedListener listener) {
        ((ImageViewCheckBox) getView(activity, id)).setOnCheckStateChangedListener(listener);
    }

    /**
     * 搜索结果的图片标注
     */
    public static FMImageMarker buildImageMarker(Resources resources, FMMapCoord coord) {
        // Every image marker uses the drawable R.mipmap.daoend, decoded again on each call.
        return new FMImageMarker(coord, BitmapFactory.decodeResource(resources, R.mipmap.daoend));
    }

    /**
     * 定位标注
     */
    public static FMLocationMarker buildLocationMarker(int groupId, FMMapCoord coord) {
        // The marker is tied to a floor by groupId as well as placed at coord.
        return new FMLocationMarker(groupId, coord);
    }
}
