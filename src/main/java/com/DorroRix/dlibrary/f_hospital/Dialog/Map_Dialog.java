/*
 * Builds a sheet with one row per app name taken from apps. A tap dismisses the sheet and opens a
 * driving-route URI for the chosen app with ACTION_VIEW.
 */
package com.dorrorix.dlibrary.f_hospital.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.f_hospital.Adapter.ChooseFy_Adapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选择导航地图: one row per installed map app ("百度地图|高德地图"); a pick starts that app's
 * driving route to the hospital at lat, lng.
 */
public class Map_Dialog {

    public static Dialog showSheet(final Context ctx, Activity ac, String apps, final Double lat, final Double lng,
                                   final String name) {
        View layout = LayoutInflater.from(ctx).inflate(R.layout.map_dialog, null);
        final Dialog dlg = Sheets.make(ctx, ac, layout);
        // split takes a regex, so the pipe is escaped. For example, "A|B" gives two rows.
        final ArrayList<String> names = new ArrayList<String>(Arrays.asList(apps.split("\\|")));
        ListView listView = (ListView) layout.findViewById(R.id.map_dialog_list);
        listView.setAdapter(new ChooseFy_Adapter(ctx, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dlg.dismiss();
                String uri;
                // Only a row equal to this literal gets the first URI scheme; every other name
                // gets the second.
                if (names.get(position).equals("百度地图")) {
                    // lat and lng are Double objects written into the URI by string concatenation,
                    // and name is inserted as given.
                    uri = "baidumap://map/direction?destination=latlng:" + lat + "," + lng + "|name:" + name
                            + "&mode=driving";
                } else {
                    uri = "androidamap://route?sourceApplication=" + ctx.getPackageName() + "&dlat=" + lat
                            + "&dlon=" + lng + "&dname=" + name + "&dev=0&t=0";
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // Uses the caller's context, so the map app starts from the activity the sheet was
                // shown over.
                ctx.startActivity(intent);
            }
        });
        return dlg;
    }
}
