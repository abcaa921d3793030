/*
 * Lists PingJiaList records as R.layout.pingjia_item rows showing SPNAME, DEPTNAME, DOCTNAME
 * joined to REGLEVLNAME by two spaces, BIZDATE, a button and a row of star images. STATUS "0"
 * labels the button "立即评价" and hides the star row. Any other status labels it "查看评价详情" and draws
 * five stars according to SERSCORE. The button's tag holds the bound record, and a click passes
 * that record, the OnPingJiaSelected callback and the activity to PingJia_Dialog.showSheet, with
 * false for status "0" and true otherwise.
 */
package com.dorrorix.dlibrary.d_lishi_bingli.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.PingJiaList;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.d_lishi_bingli.Dialog.PingJia_Dialog;
import com.dorrorix.dlibrary.d_lishi_bingli.Interface.OnPingJiaSelected;

import java.util.ArrayList;

public class PingJia_Adapter extends BaseAdapter {

    private ArrayList<PingJiaList> allArrayList = new ArrayList<>();
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private OnPingJiaSelected pingJiaSelected;

    public PingJia_Adapter(Context context, Activity activity, OnPingJiaSelected pingJiaSelected,
                          ArrayList<PingJiaList> allArrayList){
        this.allArrayList = allArrayList;
        this.context = context;
        this.activity = activity;
        this.pingJiaSelected = pingJiaSelected;
        this.inflater = LayoutInflater.from(this.context);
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewTag holder;
        // Fetched before the recycle check so both branches bind the same record.
        final PingJiaList bean = allArrayList.get(position);
        if (convertView == null) {
            holder = new ViewTag();
            convertView = inflater.inflate(R.layout.pingjia_item, null);
            holder.spname = (TextView) convertView.findViewById(R.id.pingjia_spname);
            holder.ksname = (TextView) convertView.findViewById(R.id.pingjia_ksname);
            holder.docname = (TextView) convertView.findViewById(R.id.pingjia_doname);
            holder.time = (TextView) convertView.findViewById(R.id.pingjia_time);
            holder.btn = (TextView) convertView.findViewById(R.id.pingjia_btn);
            holder.xing = (LinearLayout) convertView.findViewById(R.id.pingjia_dengji);

            convertView.setTag(holder);
        } else {
            holder = (ViewTag) convertView.getTag();
        }
        holder.spname.setText(bean.getSPNAME());
        holder.ksname.setText(bean.getDEPTNAME());
        holder.docname.setText(bean.getDOCTNAME() + "  " + bean.getREGLEVLNAME());
        holder.time.setText(bean.getBIZDATE());
        // Only the exact string "0" takes this branch; equals is called on STATUS, so a null
        // status throws.
        if(bean.getSTATUS().equals("0")){
            holder.btn.setText("立即评价");
            holder.xing.setVisibility(View.GONE);
        }else{
            holder.btn.setText("查看评价详情");
            holder.xing.setVisibility(View.VISIBLE);
            // A recycled row may already hold five stars from its previous record; clearing first
            // keeps the count at five instead of growing by five on each bind.
            holder.xing.removeAllViews();
            // SERSCORE must parse as an int, or NumberFormatException is thrown: "4" gives 4,
            // while "4.5" or "" throw.
            int fen = Integer.parseInt(bean.getSERSCORE());
            // i runs from 1 to 5, so exactly five images are added. With fen 3, stars 1 to 3 get
            // xinghuang and stars 4 and 5 get xinghui; fen 0 or less makes all five xinghui, and
            // fen 5 or more makes all xinghuang.
            for(int i = 1; i < 6;i++){
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        PublicMethod.Dp2Px(context, 15), PublicMethod.Dp2Px(context, 15));
                lp.rightMargin = PublicMethod.Dp2Px(context, 5);
                imageView.setLayoutParams(lp);
                if(i <= fen){
                    imageView.setImageResource(R.mipmap.xinghuang);
                }else{
                    imageView.setImageResource(R.mipmap.xinghui);
                }
                holder.xing.addView(imageView);
            }
        }
        // The tag carries the current record to the listener, so a click sees the record from the
        // latest bind even after the row is recycled.
        holder.btn.setTag(bean);
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingJiaList bean = (PingJiaList) v.getTag();
                // Status is read again at click time from the tagged record; only the boolean
                // passed to showSheet differs between the branches.
                if(bean.getSTATUS().equals("0")){
                    PingJia_Dialog.showSheet(context, pingJiaSelected, activity, bean, false);
                }else{
                    PingJia_Dialog.showSheet(context, pingJiaSelected, activity, bean, true);
                }
            }
        });
        return convertView;
    }

    /**
     * viewholder
     */
    class ViewTag {
        private TextView spname;
        private TextView ksname;
        private TextView docname;
        private TextView time;
        private TextView btn;
        private LinearLayout xing;
    }
}
