/*
 * Adapts a list of YaoNo entries for a ListView, one yaopai_item row per entry showing its number
 * code, a pickup status and extra information. The constructor keeps the caller's list itself, so
 * rows show whatever that list holds when they are drawn.
 */
package com.dorrorix.dlibrary.f_hospital.Activity.DorroRix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.YaoNo;
import com.dorrorix.dlibrary.R;

import java.util.ArrayList;

// 我的药牌
public class MyAdapter extends BaseAdapter {

    private ArrayList<YaoNo> YaoPais = new ArrayList<YaoNo>();
    private LayoutInflater mInflater;
    private Context mContext;

    public MyAdapter(Context context, ArrayList<YaoNo> YaoPais) {
        this.YaoPais = YaoPais;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return YaoPais.size();
    }

    @Override
    public Object getItem(int i) {
        return YaoPais.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Rows are recycled: a view is inflated and its three TextViews are cached in a ViewTag
        // only when no convertView is supplied; otherwise the cached tag is reused.
        final ViewTag temp;
        if (view == null) {
            temp = new ViewTag();
            view = mInflater.inflate(R.layout.yaopai_item, null);

            temp.no = (TextView) view.findViewById(R.id.yaopai_no);
            temp.no1 = (TextView) view.findViewById(R.id.yaopai_no1);
            temp.yaofang = (TextView) view.findViewById(R.id.yaopai_d);
            view.setTag(temp);
        } else {
            temp = (ViewTag) view.getTag();
        }

        temp.no.setText(YaoPais.get(position).getMyNumCode());
        // CanGet is matched case-insensitively, so True or TRUE shows 可取; any other value shows
        // the LeftCount text instead.
        if (YaoPais.get(position).getCanGet().toLowerCase().equals("true")) {
            temp.no1.setText("可取");
        } else {
            temp.no1.setText(YaoPais.get(position).getLeftCount());
        }

        temp.yaofang.setText(YaoPais.get(position).getExInfo());
        return view;
    }

    class ViewTag {
        private TextView no, no1, yaofang;
    }

}
