/*
 * Lists BingLi_List records as R.layout.bingli_item rows with three texts: getUNAME(), the date
 * part of getBIZDATE() and getSPNAME(). Rows are recycled through a ViewTag kept as the view's tag
 * and are fully rebound in getView. Tapping a row's bl_item layout starts BL_XQS with the tapped
 * record stored under "bingli" through putSerializable. The intent is built with mactivity but
 * started through mContext.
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
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.d_lishi_bingli.Activity.BL_XQS;

import java.util.ArrayList;

public class LiShiBLA extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<BingLi_List> BeanList = new ArrayList<BingLi_List>();
    private Activity mactivity;
    private Context mContext;

    /**
     * @param mContext  上下文
     * @param mactivity 父级activity
     * @param BeanList  历史病历集
     */
    public LiShiBLA(Context mContext, Activity mactivity, ArrayList<BingLi_List> BeanList) {
        // Keeps the caller's list, so later changes to it show up on the next getView; a null list
        // here makes getCount throw.
        this.BeanList = BeanList;
        this.mContext = mContext;
        this.mactivity = mactivity;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return BeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return BeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it shifts with inserts and removals.
        return i;
    }

    /**
     * ViewHolder
     */
    class ViewTag {
        private TextView keshiname;
        private TextView keshitime;
        private TextView hospname;
        private LinearLayout bingli;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewTag tag = null;
        if (view == null) {
            tag = new ViewTag();
            view = mInflater.inflate(R.layout.bingli_item, null);
            tag.bingli = (LinearLayout) view.findViewById(R.id.bl_item);
            tag.keshiname = (TextView) view.findViewById(R.id.bingli_item_keshi);
            tag.keshitime = (TextView) view.findViewById(R.id.bingli_item_time);
            tag.hospname = (TextView) view.findViewById(R.id.bingli_item_spname);
            view.setTag(tag);
        } else {
            tag = (ViewTag) view.getTag();
        }
        tag.keshiname.setText(BeanList.get(position).getUNAME());
        // Keeps only the text before the first space: "day time" shows "day", a value without a
        // space is shown whole, a value starting with a space shows an empty string, and a null
        // BIZDATE throws.
        tag.keshitime.setText(BeanList.get(position).getBIZDATE().split(" ")[0]);
        tag.hospname.setText(BeanList.get(position).getSPNAME());
        // Replaced on each bind and bound to the final position, so a recycled row opens the
        // record it currently shows.
        tag.bingli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mactivity, BL_XQS.class);
                Bundle bundle = new Bundle();
                // Read when clicked, not when bound.
                BingLi_List bean = BeanList.get(position);
                bundle.putSerializable("bingli", bean);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
