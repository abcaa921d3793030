// Plain stand-in for the vendor map SDK's log helper (a renderer no registry serves).
package com.norbetor.android.utils;

import android.util.Log;

public class FMLog {

    public static void le(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
