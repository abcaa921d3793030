/*
 * Keeps the text and title of the last clicked push notification in two process-wide static
 * fields, and reads manifest meta-data.
 */
package com.dorrorix.dlibrary.Service.Push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 推送通知的缓存内容，以及读取AndroidManifest中的meta-data
 */
public class Utils {

    /** 最近点击的通知内容 */
    public static String logStringCache;
    /** 最近点击的通知标题 */
    public static String logStringTitle;

    /**
     * 读取application节点下的meta-data，没有时返回null
     */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the app has no meta-data, the key is absent, or its value is not a
            // string.
            if (ai.metaData != null) {
                return ai.metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
