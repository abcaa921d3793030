/*
 * Generic list adapter over an ArrayList. getView gets a recycled or new row holder from
 * ViewHolder.get for the layout id, then passes it to the subclass's convert with the item and
 * position to fill.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 通用列表适配器，行布局由ViewHolder绑定。
 */
public abstract class CommonFilterAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected ArrayList<T> mDatas;
    private int mLayoutId;

    public CommonFilterAdapter(Context context, ArrayList<T> datas, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        setDatas(datas);
    }

    /**
     * Replaces only the list reference and does not call notifyDataSetChanged.
     */
    public void setDatas(ArrayList<T> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t, int position);
}
