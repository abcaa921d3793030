/*
 * Lists JianCha entries from the caller's list as R.layout.jiancha_item rows, each showing
 * getLis_Name(). getView inflates a row only when no recycled one is offered, caches its two views
 * in a ViewTag stored as the row's tag, and rebinds the text and click listener on every call. A
 * tap opens BG_XQS with the tapped JianCha under "bg" and the shared BingLi_List under "bl", both
 * added through putSerializable.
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
import com.dorrorix.dlibrary.d_lishi_bingli.Activity.BG_XQS;

import java.util.ArrayList;

public class JianChaA extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * 接口得到的检查中，单条的json的数组
     */
    private ArrayList<JianCha> BeanList = new ArrayList<JianCha>();
    /**
     * 父级Activity
     */
    private Activity mactivity;
    /**
     * 当前病历的病历列表对象集
     */
    private BingLi_List bingLi_lists;
    /**
     * 用以接收上下文的上下文
     */
    private Context mContext;

    /**
     * @param mContext      上下文
     * @param mactivity     父级activity
     * @param BeanList      接口得到的检查中，其中一条的json的数组
     * @param bingLi_lists  其中单条病历的医院科室等信息的对象
     */
    public JianChaA(Context mContext, Activity mactivity, ArrayList<JianCha> BeanList, BingLi_List bingLi_lists) {
        // The caller's list object is kept, not copied, so getCount and getView read whatever it
        // holds at that moment; a null list makes getCount throw.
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
    public Object getItem(int i) {
        return BeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when entries are inserted or removed.
        return i;
    }

    /**
     * ViewHolder
     */
    class ViewTag {
        private TextView NAME;
        private LinearLayout XQ;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewTag tag = null;
        if (view == null) {
            tag = new ViewTag();
            view = mInflater.inflate(R.layout.jiancha_item, null);
            tag.XQ = (LinearLayout) view.findViewById(R.id.jiancha_item_linear);
            tag.NAME = (TextView) view.findViewById(R.id.jiancha_item_name);
            view.setTag(tag);
        } else {
            tag = (ViewTag) view.getTag();
        }
        tag.NAME.setText(BeanList.get(i).getLis_Name());
        // The listener is replaced on each bind and captures the final index i, so a recycled row
        // always opens the entry it currently shows.
        tag.XQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mactivity, BG_XQS.class);
                Bundle bundle = new Bundle();
                JianCha bean = BeanList.get(i);
                bundle.putSerializable("bg", bean);
                // The same BingLi_List goes with every row of this adapter.
                bundle.putSerializable("bl", bingLi_lists);
                intent.putExtras(bundle);
                mactivity.startActivity(intent);
            }
        });
        return view;
    }
}
