/*
 * Builds a screen-wide bottom sheet (via Sheets.make) listing the given branch names through
 * ChooseFy_Adapter. Tapping a row closes the sheet and passes that row's position to the SpName
 * callback. The sheet is returned unshown, so the caller must show it.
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
import com.dorrorix.dlibrary.f_hospital.Adapter.ChooseFy_Adapter;

import java.util.ArrayList;

/**
 * 切换分院: lists the branch names; a pick calls back.onBack(index).
 */
public class SpName_dialog {

    public static Dialog showSheet(Context ctx, Activity ac, final SpName back, ArrayList<String> names) {
        View layout = LayoutInflater.from(ctx).inflate(R.layout.spname_dialog, null);
        // The dialog is made before the list is filled and held in a final local, so the row
        // listener below can close it.
        final Dialog dlg = Sheets.make(ctx, ac, layout);
        ListView listView = (ListView) layout.findViewById(R.id.spname_dialog_list);
        listView.setAdapter(new ChooseFy_Adapter(ctx, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is closed before the callback runs, so the caller's onBack code runs
                // with the sheet already gone.
                dlg.dismiss();
                back.onBack(position);
            }
        });
        return dlg;
    }
}
