/*
 * Lists Store entries by name, using the same search-row layout and text id as the model list.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.content.Context;

import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.f_hospital.Activity.Map.FNMap.Store;

import java.util.ArrayList;

/**
 * 店
 * */


public class SearchStoreAdapter extends CommonFilterAdapter<Store> {
    public SearchStoreAdapter(Context context, ArrayList<Store> datas) {
        super(context, datas, R.layout.layout_item_model_search);
    }

    @Override
    public void convert(ViewHolder holder, Store store, int position) {
        // NAME is read as a field rather than through a getter, so the row shows whatever it
        // holds.
        holder.setText(R.id.txt_model_name, store.NAME);


    }
}
