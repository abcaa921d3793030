/*
 * Lists appointment records (department, clinic code, registration date) for a dialog and marks
 * the currently chosen one with an icon. The chosen record, mos, is passed in at construction and
 * compared with each row by clinic code, not by object identity. getView reuses rows through a
 * HolderView tag and rebinds all four views on each call.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.Make_Oppointment;
import com.dorrorix.dlibrary.R;

import java.util.ArrayList;

public class Dialog_item extends BaseAdapter {


    private Context context;
    private Activity activity;
    private ArrayList<Make_Oppointment> list;
    /**
     * When this is null, no row shows the mark.
     */
    private Make_Oppointment mos;
    private LayoutInflater inflater;
    public Dialog_item(Context context, Activity activity,ArrayList<Make_Oppointment>list,Make_Oppointment mos){
        this.context=context;
        this.activity=activity;
        this.list=list;
        this.mos=mos;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class HolderView{
        TextView keshi;
        TextView num;
        TextView time;
        ImageView img;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        // The record is read before the recycle check, so the same bean feeds both new and reused
        // rows.
        Make_Oppointment oppointment=list.get(position);
        if(convertView==null){
            convertView=inflater.inflate(R.layout.dialog_item,null);
            holder=new HolderView();
            holder.keshi=(TextView)convertView.findViewById(R.id.jiuzhen_dialog_item_ks);
            holder.num=(TextView)convertView.findViewById(R.id.jiuzhen_dialog_item_num);
            holder.time=(TextView)convertView.findViewById(R.id.jiuzhen_dialog_item_time);
            holder.img=(ImageView)convertView.findViewById(R.id.jiuzhen_dialog_item_img);
            convertView.setTag(holder);
        }else{
            holder=(HolderView)convertView.getTag();
        }
        holder.keshi.setText(oppointment.getDEPT_NAME());
        holder.num.setText(oppointment.getCLINIC_CODE());
        holder.time.setText(oppointment.getREG_DATE());
        if(mos!=null){
            // A matching CLINIC_CODE shows the icon. A different code hides it with GONE, so it
            // takes no space in the row.
            if(mos.getCLINIC_CODE().equals(oppointment.getCLINIC_CODE())){
                holder.img.setVisibility(View.VISIBLE);
            }else{
                holder.img.setVisibility(View.GONE);
            }
        }else{
            // The icon is hidden here too, so a recycled row that once showed the mark does not
            // keep it.
            holder.img.setVisibility(View.GONE);
        }


        return convertView;
    }
}
