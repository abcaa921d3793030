/*
 * Shows a bottom sheet of time periods through TimeAdapter. A tap reports the row position
 * straight to RegingActivity's static chooseTime and then closes the sheet. Because no callback is
 * involved, the sheet only serves that booking screen. It is returned unshown, so the caller must
 * show it.
 */
package com.dorrorix.dlibrary.f_hospital.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.f_hospital.Activity.YuYue.RegingActivity;
import com.dorrorix.dlibrary.f_hospital.Adapter.TimeAdapter;

import java.util.ArrayList;

/**
 * 选择就诊时段 for RegingActivity; a pick calls RegingActivity.chooseTime.
 */
public class Time_Dialog {

    public static Dialog showSheet(Context ctx, Activity ac, ArrayList<String> times) {
        View layout = LayoutInflater.from(ctx).inflate(R.layout.time_dialog, null);
        final Dialog dlg = Sheets.make(ctx, ac, layout);
        ListView listView = (ListView) layout.findViewById(R.id.time_dialog_list);
        listView.setAdapter(new TimeAdapter(ctx, ac, times));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice goes to RegingActivity before dismissal, the reverse of
                // SpName_dialog's order. BookingTest taps row 2 and then finds "10:00-11:00" in
                // the booking screen's reging_time2.
                RegingActivity.chooseTime(position);
                dlg.dismiss();
            }
        });
        return dlg;
    }
}
