/*
 * Copies three hospital text fields into a sheet layout and wraps it with Sheets.make.
 */
package com.dorrorix.dlibrary.f_hospital.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.Hospital;
import com.dorrorix.dlibrary.R;

/**
 * 医院简介: the hospital's name, grade and introduction.
 */
public class Hosp_Content_Dialog {

    public static Dialog showSheet(Context ctx, Activity ac, Hospital hospital) {
        View layout = LayoutInflater.from(ctx).inflate(R.layout.hosp_content_dialog, null);
        ((TextView) layout.findViewById(R.id.hosp_content_name)).setText(hospital.getSPName());
        ((TextView) layout.findViewById(R.id.hosp_content_grade)).setText(hospital.getSPEDGE());
        ((TextView) layout.findViewById(R.id.hosp_content_info)).setText(hospital.getINFOURL());
        return Sheets.make(ctx, ac, layout);
    }
}
