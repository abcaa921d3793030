/*
 * Renders each JianCha_item of the caller's list as one R.layout.jiancha_item_item row of five
 * TextViews. getView inflates a row only when nothing is recycled and keeps the five views in a
 * DeptHolderView set as the row's tag. On every call it overwrites all five texts from the item at
 * that position. Rows have no click handling.
 */
package com.dorrorix.dlibrary.d_lishi_bingli.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.JianCha_item;
import com.dorrorix.dlibrary.R;

import java.util.ArrayList;

/**
 * 检查子项目的详情的检查项目
 * 每条的 Adapter
 */

public class JianCha_XQ_Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<JianCha_item> allArrayList = new ArrayList<>();
    private Context context;
    private String num;
    private Activity activity;

    public JianCha_XQ_Adapter(Context context, Activity activity,
                              ArrayList<JianCha_item> allArrayList, String num) {
        // The passed list is referenced directly, not copied, and must be non-null or getCount
        // throws.
        this.allArrayList = allArrayList;
        this.context = context;
        this.activity = activity;
        this.num = num;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return allArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return allArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeptHolderView holder;
        if (convertView == null) {
            holder = new DeptHolderView();
            convertView = inflater.inflate(R.layout.jiancha_item_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.fh = (TextView) convertView.findViewById(R.id.item_fh);
            holder.z = (TextView) convertView.findViewById(R.id.item_z);
            holder.fw = (TextView) convertView.findViewById(R.id.item_fw);
            holder.jl = (TextView) convertView.findViewById(R.id.item_jl);

            convertView.setTag(holder);
        } else {
            holder = (DeptHolderView) convertView.getTag();
        }
        // All five fields are written on every bind, so no text from a recycled row's previous
        // item survives: name takes getLis_Node_Name, fh the node code, z the node value, fw the
        // normal value and jl the summary.
        holder.name.setText(allArrayList.get(position).getLis_Node_Name());
        holder.fh.setText(allArrayList.get(position).getLis_Node_Code());
        holder.z.setText(allArrayList.get(position).getLis_Node_Value());
        holder.fw.setText(allArrayList.get(position).getLis_Node_Normal_Value());
        holder.jl.setText(allArrayList.get(position).getLis_Node_Summary());
        return convertView;
    }

    /**
     * viewholder
     */
    public class DeptHolderView {
        /**
         * The fields are package-visible so getView can fill them right after inflation and read
         * them back from the tag.
         */
        TextView name, fh, z, fw, jl;
    }
}
