/*
 * Stores long values by key in the private SharedPreferences file push_preference. get returns def
 * for an absent key, and put saves through apply, which writes in the background.
 */
package com.dorrorix.dlibrary.Service.Push.util;

import android.content.Context;

/**
 * 推送的本地存储（SharedPreferences中的long值）
 */
public class LocalPreference {

    private static final String NAME = "push_preference";

    public static long get(Context context, String key, long def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong(key, def);
    }

    public static void put(Context context, String key, long value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
