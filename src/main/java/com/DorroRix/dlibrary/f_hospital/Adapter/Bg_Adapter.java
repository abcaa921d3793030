/*
 * Lists hospital report entries, each row showing the report's display name and time. The
 * constructor keeps the caller's list and a layout inflater. getView inflates bg_item only when no
 * recycled view is given and caches the row's views in a ViewTag held as the view's tag. It sets
 * both text fields on every call, so a recycled row never keeps the previous report's text. Item
 * ids are simply positions.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.HospReport;
import com.dorrorix.dlibrary.R;

import java.util.ArrayList;

/**
 * 检查报告listvie适配器
 */
public class Bg_Adapter extends BaseAdapter {

    private LayoutInflater mInflater;// 视图容器
    private ArrayList<HospReport > hospReports=new ArrayList<HospReport>();
    private Context mContext;


    /**
     * 初始化
     * @param context
     * @param list
     */
    public Bg_Adapter(Context context,ArrayList<HospReport> list){
        this.hospReports=list;
        this.mContext=context;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return hospReports.size();
    }

    @Override
    public Object getItem(int position) {
        return hospReports.get(position);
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
            convertView = mInflater.inflate(R.layout.bg_item,
                    null);
            // 项目
            listItemView.XQ = (LinearLayout) convertView
                    .findViewById(R.id.bg_item_linear);
            // 名称

            listItemView.NAME = (TextView) convertView.findViewById(R.id.bg_item_name);
            // 时间
            listItemView.Time=(TextView)convertView.findViewById(R.id.bg_item_time);

            // Later calls that receive this view read the cached holder back instead of searching
            // the layout again.
            convertView.setTag(listItemView);
        } else {
            listItemView = (ViewTag) convertView.getTag();
        }

        // Name and time come from the bean at this position on every bind, whether the row is new
        // or recycled.
        listItemView.NAME.setText(hospReports.get(position).getReportShowName());
        listItemView.Time.setText(hospReports.get(position).getReportTime());

        return convertView;
    }

    class ViewTag {
        private LinearLayout XQ;
        private TextView NAME;
        private TextView Time;

    }
}
