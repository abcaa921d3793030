/*
 * Fills a bottom sheet with the two given bitmaps (QR image and barcode) and the code as text,
 * then wraps it through Sheets.make. The sheet is returned unshown, so the caller must show it.
 */
package com.dorrorix.dlibrary.f_hospital.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorix.dlibrary.R;

/**
 * 就诊码: the patient code as a QR code, a barcode and text.
 */
public class TM_normals {

    public static Dialog showSheet(Context ctx, Activity ac, Bitmap qr, Bitmap bar, String code) {
        // The layout is inflated without a parent. Sheets.make then stretches it to the screen
        // width before making it the dialog's content.
        View layout = LayoutInflater.from(ctx).inflate(R.layout.tm_normals, null);
        ((ImageView) layout.findViewById(R.id.tm_normals_qr)).setImageBitmap(qr);
        ((ImageView) layout.findViewById(R.id.tm_normals_bar)).setImageBitmap(bar);
        ((TextView) layout.findViewById(R.id.tm_normals_code)).setText(code);
        return Sheets.make(ctx, ac, layout);
    }
}
