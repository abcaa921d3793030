// Plain stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer), which no
// registry serves. The map stand-in needs no engine, so there is nothing to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
