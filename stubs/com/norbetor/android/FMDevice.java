// Plain stand-in for the vendor map SDK's device info class (a renderer no registry serves).
package com.norbetor.android;

import android.util.DisplayMetrics;

public class FMDevice {
    /** Set by FMMapSDK.init. */
    static DisplayMetrics sDisplayMetrics;

    public static float getDeviceDensity() {
        return sDisplayMetrics.density;
    }
}
