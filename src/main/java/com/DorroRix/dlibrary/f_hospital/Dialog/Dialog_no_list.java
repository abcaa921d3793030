/*
 * Builds the registration-choice sheet. The adapter receives mos as the current record, and each
 * tap acts on the row's record in a fixed order: store it, notify the host, then dismiss.
 */
package com.dorrorix.dlibrary.f_hospital.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrorix.dlibrary.Bean.Make_Oppointment;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.f_hospital.Activity.HospitalActivity;
import com.dorrorix.dlibrary.f_hospital.Activity.HospitalD;
import com.dorrorix.dlibrary.f_hospital.Adapter.Dialog_item;

import java.util.ArrayList;

/**
 * 选择就诊记录: lists today's registrations, the current one ticked. A pick is saved as
 * MAKE_OPPOINTMENT and handed to the host's static getdata.
 */
public class Dialog_no_list {

    public static Dialog showSheet(final Context ctx, final Activity ac, final ArrayList<Make_Oppointment> list,
                                   Make_Oppointment mos) {
        View layout = LayoutInflater.from(ctx).inflate(R.layout.dialog_no_list, null);
        final Dialog dlg = Sheets.make(ctx, ac, layout);
        ListView listView = (ListView) layout.findViewById(R.id.dialog_no_list_list);
        listView.setAdapter(new Dialog_item(ctx, ac, list, mos));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Make_Oppointment mo = list.get(position);
                // The pick is stored before the host's getdata runs.
                PublicMethod.saveObject(PublicData.MAKE_OPPOINTMENT, mo, ctx);
                // The host is matched by runtime type. For any other activity the pick is still
                // stored, but no getdata call is made.
                if (ac instanceof HospitalActivity) {
                    HospitalActivity.getdata(true, mo);
                } else if (ac instanceof HospitalD) {
                    HospitalD.getdata(true, mo);
                }
                dlg.dismiss();
            }
        });
        return dlg;
    }
}
