// Plain stand-in for the Baidu statistics SDK (com.baidu.mobstat.StatService), which no registry
// serves. Page statistics are an outside service: both calls do nothing and record nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
