/*
 * Builds a string-list sheet whose title and tap target both depend on mode. The tapped position
 * goes to one of GuaHaoING's static choosers, and then the sheet closes.
 */
package com.dorrorix.dlibrary.f_hospital.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.f_hospital.Activity.GuaHao.GuaHaoING;
import com.dorrorix.dlibrary.f_hospital.Adapter.TimeAdapter;

import java.util.ArrayList;

/**
 * Choice sheet of GuaHaoING: mode 0 picks the time (chooseTime), mode 1 the card type (chooseka).
 */
public class GuaHaoTime {

    public static Dialog showSheet(Context ctx, Activity ac, ArrayList<String> items, final int mode) {
        View layout = LayoutInflater.from(ctx).inflate(R.layout.guahao_time, null);
        final Dialog dlg = Sheets.make(ctx, ac, layout);
        ((TextView) layout.findViewById(R.id.guahao_time_title)).setText(mode == 0 ? "请选择就诊时间" : "请选择卡类型");
        ListView listView = (ListView) layout.findViewById(R.id.guahao_time_list);
        listView.setAdapter(new TimeAdapter(ctx, ac, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the items passed in. A mode other than 0 or 1 only
                // dismisses the sheet.
                if (mode == 0) {
                    GuaHaoING.chooseTime(position);
                } else if (mode == 1) {
                    GuaHaoING.chooseka(position);
                }
                dlg.dismiss();
            }
        });
        return dlg;
    }
}
