// Plain stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.TextureMapView), which no
// registry serves. The map renderer is not rebuilt: a plain light-green area that layouts can hold,
// with the map controller the screen sets its centre on.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TextureMapView extends View {
    private final BaiduMap map = new BaiduMap();

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFDDEEDD);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
