/*
 * Lists department names as plain text rows and highlights one selected row. selectedPosition
 * starts at -1, which matches no row, so nothing is highlighted until setSelectedPosition is
 * called. getView paints the selected row white and every other row transparent.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.DeptBean;
import com.dorrorix.dlibrary.R;

import java.util.ArrayList;

public class Dept_item extends BaseAdapter {

    private ArrayList<DeptBean> allArrayList=new ArrayList<DeptBean>();
    /**
     * -1 means no selection; any value outside 0..getCount()-1 likewise highlights nothing.
     */
    private int selectedPosition=-1;
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;
    public Dept_item(Context context, Activity activity, ArrayList<DeptBean> allArrayList){
        this.allArrayList=allArrayList;
        this.context=context;
        this.activity=activity;
        inflater = LayoutInflater.from(this.context);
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
        return position;
    }

    public class DeptHolderView{
        TextView nameTextView;//科室名称
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeptHolderView holder;
        final DeptBean deptBean=allArrayList.get(position);
        if(convertView==null){
            convertView=inflater.inflate(R.layout.text_item,null);
            holder=new DeptHolderView();
            holder.nameTextView=(TextView)convertView.findViewById(R.id.t_item);
            convertView.setTag(holder);
        }else{
            holder=(DeptHolderView)convertView.getTag();
        }
        holder.nameTextView.setText(deptBean.getDEPT_NAME());
        // Both branches set a background, so a recycled row that was once selected loses its white
        // fill.
        if(selectedPosition==position){
            holder.nameTextView.setBackgroundColor(Color.WHITE);
        }else{
            holder.nameTextView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    /**
     * Only stores the position. The highlight appears once the list redraws, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
