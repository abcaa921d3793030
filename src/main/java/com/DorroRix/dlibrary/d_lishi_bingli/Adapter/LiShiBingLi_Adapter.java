/*
 * Builds R.layout.bingli_item rows from a list of BingLi_List records, each showing a type label,
 * getDeptname(), the date part of getBIZDATE() and getSPNAME(). getView inflates only when no row
 * is recycled, caches five views in a ViewTag set as the tag, and rebinds every field and the
 * click listener each time. A tap starts BL_XQ_Activity carrying the record as the Serializable
 * extra "bingli".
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
import com.dorrorix.dlibrary.d_lishi_bingli.Activity.BL_XQ_Activity;

import java.util.ArrayList;

/**
 * 病历列表的每条的 Adapter
 */

public class LiShiBingLi_Adapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<BingLi_List> BeanList = new ArrayList<BingLi_List>();
    private Activity mactivity;
    private Context mContext;

    public LiShiBingLi_Adapter(Context mContext, Activity mactivity,
                               ArrayList<BingLi_List> BeanList) {
        // The list is shared with the caller rather than copied, and it must not be null.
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
    public Object getItem(int position) {
        return BeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes when the list is reordered.
        return position;
    }

    class ViewTag {
        private TextView type;
        private TextView keshiname;
        private TextView keshitime;
        private TextView hospname;
        private LinearLayout bingli;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewTag tag = null;
        if (convertView == null) {
            tag = new ViewTag();
            convertView = mInflater.inflate(R.layout.bingli_item,null);
            tag.bingli = (LinearLayout) convertView.findViewById(R.id.bl_item);
            tag.keshiname = (TextView) convertView.findViewById(R.id.bingli_item_keshi);
            tag.keshitime = (TextView) convertView.findViewById(R.id.bingli_item_time);
            tag.hospname = (TextView) convertView.findViewById(R.id.bingli_item_spname);
            tag.type = (TextView) convertView.findViewById(R.id.bingli_item_type);
            convertView.setTag(tag);
        } else {
            tag = (ViewTag) convertView.getTag();
        }
        // Only the exact string "1" gives "门诊"; any other value, "2" or "" included, gives "住院",
        // and a null type throws because equals is called on it. Both branches set text, so a
        // recycled row never keeps its old label.
        if(BeanList.get(position).getType().equals("1")){
            tag.type.setText("门诊");
        }else{
            tag.type.setText("住院");
        }
        tag.keshiname.setText(BeanList.get(position).getDeptname());
        // "day time" becomes "day"; without a space the whole value is kept.
        tag.keshitime.setText(BeanList.get(position).getBIZDATE().split(" ")[0]);
        tag.hospname.setText(BeanList.get(position).getSPNAME());
        // Captures the final position and is reset on every bind, so reused rows open the record
        // now shown.
        tag.bingli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mactivity,
                        BL_XQ_Activity.class);
                Bundle bundle = new Bundle();
                BingLi_List bean = BeanList.get(position);
                bundle.putSerializable("bingli", bean);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
