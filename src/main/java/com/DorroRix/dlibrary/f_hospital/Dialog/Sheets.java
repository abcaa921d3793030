package com.dorrorix.dlibrary.f_hospital.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dorrorix.dlibrary.R;

/**
 * Builds the bottom sheet the dialogs of this package share: style ActionSheet, screen-wide,
 * at the bottom, closed by a touch outside.
 */
class Sheets {

    static Dialog make(Context ctx, Activity ac, View layout) {
        Dialog dlg = new Dialog(ctx, R.style.ActionSheet);
        dlg.setCanceledOnTouchOutside(true);
        DisplayMetrics dm = new DisplayMetrics();
        ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
        layout.setMinimumWidth(dm.widthPixels);
        WindowManager.LayoutParams wl = dlg.getWindow().getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(wl);
        dlg.setContentView(layout);
        return dlg;
    }
}
