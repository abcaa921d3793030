/*
 * Shows a plain list of strings, one per row, in the choose_fy_item layout's text view. The
 * caller's list is kept as given. getView reuses a recycled row through a one-field ViewTag held
 * as its tag and resets the row's text to the string at that position on every call.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorix.dlibrary.R;

import java.util.ArrayList;

/**
 * 显示选择的内容
 */
public class ChooseFy_Adapter extends BaseAdapter {

    private LayoutInflater mInflater;// 视图容器
    private ArrayList<String > strings=new ArrayList<String>();
    private Context mContext;


    /**
     * 初始化
     * @param context
     * @param list
     */
    public ChooseFy_Adapter(Context context, ArrayList<String> list){
        this.strings=list;
        this.mContext=context;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return strings.size();
    }

    @Override
    public Object getItem(int position) {
        return strings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        final ViewTag listItemView;
        if (convertView == null) {
            listItemView = new ViewTag();
            // 获取listitem布局文件的视图
            convertView = mInflater.inflate(R.layout.choose_fy_item,
                    null);
            // 项目
            listItemView.name = (TextView) convertView.findViewById(R.id.mytext);
            // Caching the holder on the view means a reused row needs no further findViewById.
            convertView.setTag(listItemView);
        } else {
            listItemView = (ViewTag) convertView.getTag();
        }
        // The text is set outside the inflate branch, so recycled rows always show their new
        // position's string.
        listItemView.name.setText(strings.get(position));
        return convertView;
    }

    class ViewTag {
        private TextView name;


    }
}
