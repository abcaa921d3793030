package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

/**
 * 通用的可过滤适配器，行布局由ViewHolder绑定。过滤按条目的toString()包含关键字。
 */
public abstract class CommonFilterAdapter<T> extends BaseAdapter implements Filterable {

    protected Context mContext;
    protected ArrayList<T> mDatas;
    private ArrayList<T> mAllDatas;
    private int mLayoutId;

    public CommonFilterAdapter(Context context, ArrayList<T> datas, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        setDatas(datas);
    }

    public void setDatas(ArrayList<T> datas) {
        this.mAllDatas = datas;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<T> list = new ArrayList<>();
                for (T t : mAllDatas) {
                    if (constraint == null || String.valueOf(t).contains(constraint)) {
                        list.add(t);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mDatas = (ArrayList<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
