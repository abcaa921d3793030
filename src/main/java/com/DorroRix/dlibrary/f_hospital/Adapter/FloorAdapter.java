/*
 * Lists floor-guide entries. Each string holds a department name and its floor, shown in two text
 * views per row. getView reuses rows through a HolderView tag and splits each string at its comma
 * when binding.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorix.dlibrary.R;

import java.util.ArrayList;

public class FloorAdapter extends BaseAdapter {

    private ArrayList<String> allArrayList=new ArrayList<String>();
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;
    public FloorAdapter(Context context, Activity activity, ArrayList<String> allArrayList){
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



    public class HolderView{
        TextView deptname;//科室名
        TextView deptno;//层数名
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;

        if (convertView==null){
            convertView=inflater.inflate(R.layout.floor_item,null);
            holder=new HolderView();
            holder.deptname=(TextView)convertView.findViewById(R.id.floor_item_dept);
            holder.deptno=(TextView)convertView.findViewById(R.id.floor_item_no);
            convertView.setTag(holder);
        }else {
            holder=(HolderView)convertView.getTag();
        }
        // 每项格式为 "科室名,层数"
        String mess[]=allArrayList.get(position).split(",");
        holder.deptname.setText(mess[0]);
        // The floor text is wrapped in brackets with the 层 suffix, so the list stores only the
        // bare floor value.
        holder.deptno.setText("("+mess[1]+"层)");
        return convertView;
    }
}
