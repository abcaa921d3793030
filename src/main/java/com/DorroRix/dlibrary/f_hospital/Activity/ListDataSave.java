/*
 * Opens a named SharedPreferences file in private mode and keeps it together with a single editor
 * obtained once at construction.
 */
package com.dorrorix.dlibrary.f_hospital.Activity;

import android.content.Context;
import android.content.SharedPreferences;

public class ListDataSave {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public ListDataSave(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

}
