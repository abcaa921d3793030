/*
 * Lists FMModel entries by name: the constructor passes the data and the search-row layout to
 * CommonFilterAdapter, and convert fills each row.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.content.Context;

import com.dorrorix.dlibrary.R;
import com.norbetor.android.map.marker.FMModel;

import java.util.ArrayList;

/**
 * 建筑物
 * */

public class SearchBarAdapter extends CommonFilterAdapter<FMModel> {
    public SearchBarAdapter(Context context, ArrayList<FMModel> datas) {
        super(context, datas, R.layout.layout_item_model_search);
    }

    @Override
    public void convert(ViewHolder holder, FMModel model, int position) {
        // The model's name fills the row's only text field.
        holder.setText(R.id.txt_model_name, model.getName());
    }
}
