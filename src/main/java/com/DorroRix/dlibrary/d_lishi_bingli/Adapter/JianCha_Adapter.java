/*
 * Shows each JianCha of the caller's list as one R.layout.jiancha_item row labelled with
 * getLis_Name(). A row is inflated once, and its name TextView and clickable LinearLayout are
 * cached in a ViewTag kept as the view's tag; the row is then reused and rebound. Tapping a row
 * starts BG_XQ_Activity with that JianCha under "bg" and the adapter's single BingLi_List under
 * "bl".
 */
package com.dorrorix.dlibrary.d_lishi_bingli.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.BingLi_List;
import com.dorrorix.dlibrary.Bean.JianCha;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.d_lishi_bingli.Activity.BG_XQ_Activity;

import java.util.ArrayList;

/**
 * 检查列表的 adapter
 */

public class JianCha_Adapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<JianCha> BeanList = new ArrayList<JianCha>();
    private Activity mactivity;
    private BingLi_List bingLi_lists;
    private Context mContext;
    public JianCha_Adapter(Context mContext, Activity mactivity,
                             ArrayList<JianCha> BeanList , BingLi_List bingLi_lists) {
        // Stores the caller's list itself, so getCount and getView read it live; it must not be
        // null.
        this.BeanList = BeanList;
        this.mContext = mContext;
        this.mactivity = mactivity;
        this.bingLi_lists = bingLi_lists;
        this.mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return BeanList.size();
    }
    @Override
    public Object getItem(int position) {
        return BeanList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }
    class ViewTag {
        private TextView NAME;
        private LinearLayout XQ;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewTag tag = null;
        // convertView is null only when the list has no row to recycle; otherwise the cached
        // ViewTag avoids repeated findViewById lookups.
        if (convertView == null) {
            tag = new ViewTag();
            convertView = mInflater.inflate(R.layout.jiancha_item, null);
            tag.XQ = (LinearLayout) convertView.findViewById(R.id.jiancha_item_linear);
            tag.NAME = (TextView) convertView.findViewById(R.id.jiancha_item_name);
            convertView.setTag(tag);
        } else {
            tag = (ViewTag) convertView.getTag();
        }
        tag.NAME.setText(BeanList.get(position).getLis_Name());
        // Set on every bind, so a reused row's listener points at its new position rather than the
        // one it first showed.
        tag.XQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mactivity, BG_XQ_Activity.class);
                Bundle bundle = new Bundle();
                // Read at click time, so the entry is whatever the list holds at that index then.
                JianCha bean = BeanList.get(position);
                bundle.putSerializable("bg", bean);
                bundle.putSerializable("bl", bingLi_lists);
                intent.putExtras(bundle);
                mactivity.startActivity(intent);
            }
        });
        return convertView;
    }
}
