/*
 * Builds a filter sheet whose rows are the distinct floors followed by the distinct types, each in
 * first-seen order. A tap passes the raw value to ChooseMapDept.ShaiXuanlou.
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
import com.dorrorix.dlibrary.f_hospital.Activity.Map.ChooseMapDept;
import com.dorrorix.dlibrary.f_hospital.Adapter.ChooseFy_Adapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 筛选: the floors, then the point types, each once; a pick filters ChooseMapDept by it.
 */
public class MyMap_Dialog {

    public static Dialog showSheet(Context ctx, Activity ac, ArrayList<String> floors, ArrayList<String> types) {
        View layout = LayoutInflater.from(ctx).inflate(R.layout.mymap_dialog, null);
        final Dialog dlg = Sheets.make(ctx, ac, layout);
        // values and labels are parallel lists: a row's label is what is shown, and the value at
        // the same index is what is passed on.
        final ArrayList<String> values = new ArrayList<String>();
        ArrayList<String> labels = new ArrayList<String>();
        // With floors [1,2,1] and types [A], values become [1,2,A] and labels become [1楼,2楼,A].
        for (String floor : new LinkedHashSet<String>(floors)) {
            values.add(floor);
            labels.add(floor + "楼");
        }
        for (String type : new LinkedHashSet<String>(types)) {
            values.add(type);
            labels.add(type);
        }
        ListView listView = (ListView) layout.findViewById(R.id.mymap_dialog_list);
        listView.setAdapter(new ChooseFy_Adapter(ctx, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dlg.dismiss();
                // Passes the stored value rather than the label, so a floor goes through without
                // its 楼 suffix.
                ChooseMapDept.ShaiXuanlou(values.get(position));
            }
        });
        return dlg;
    }
}
