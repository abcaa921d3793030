/*
 * Shows each YiZhu entry as a jf_item row with name, quantity, unit price, total cost and a
 * payment label chosen from STATUS. It shares its row layout with JFing_Adapter but is fed YiZhu
 * entries. Unlike Fy_Adapter, it reads STATUS rather than CHARGE_FLAG. Rows are recycled through
 * the ViewTag kept in each view's tag, and every field is rewritten on each bind.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.YiZhu;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;

import java.util.ArrayList;

public class JF_Adpater extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Replaced by the caller's list in the constructor, so the adapter reads that list directly
     * rather than a copy.
     */
    private ArrayList<YiZhu> mHisRecipeList = new ArrayList<YiZhu>();
    private Context mContext;

    public JF_Adpater(Context context, ArrayList<YiZhu> yiZhus) {
        this.mHisRecipeList = yiZhus;
        mInflater = LayoutInflater.from(context);//LayoutInflater.from指的是获取LayoutInflater的实例

        this.mContext=context;
    }

    @Override
    public int getCount() {
        return mHisRecipeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHisRecipeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts when entries are added or removed.
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag ViewTag ;


        if (convertView == null) {

            ViewTag=new ViewTag();
            // 获得容器。
            convertView = mInflater.inflate(R.layout.jf_item,null);
            // 获得控件，是哪个
            ViewTag.name = (TextView) convertView.findViewById(R.id.jf_item_name);
            ViewTag.num=(TextView)convertView.findViewById(R.id.jf_item_shuliang);
            ViewTag.danjia=(TextView)convertView.findViewById(R.id.jf_item_danjia);
            ViewTag.zhongjia=(TextView)convertView.findViewById(R.id.jf_item_zongjia);
            ViewTag.zhuangtai=(TextView)convertView.findViewById(R.id.jf_item_zhuangtai);
            // 设置标签
            convertView.setTag(ViewTag);

        }else{

            ViewTag = (ViewTag) convertView.getTag();
        }

        ViewTag.name.setText(mHisRecipeList.get(position).getITEM_NAME());
        // Appending an empty string turns each value into a String, so setText never treats a
        // number as a resource id.
        ViewTag.num.setText(mHisRecipeList.get(position).getQTY()+"");
        ViewTag.danjia.setText(mHisRecipeList.get(position).getUNIT_PRICE()+"");
        ViewTag.zhongjia.setText(mHisRecipeList.get(position).getPAY_COST()+"");

        String status=mHisRecipeList.get(position).getSTATUS();
        // "0" means unpaid, "1" and "2" both mean paid, and "3" means 作废. Any other value shows
        // "-" in the plain colour. A null STATUS throws.
        if(status.equals("0")){
            ViewTag.zhuangtai.setText("未缴费");
            ViewTag.zhuangtai.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_False));

        }else if(status.equals("1")){
            ViewTag.zhuangtai.setText("已缴费");
            ViewTag.zhuangtai.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_True));
        }else if(status.equals("2")){
            ViewTag.zhuangtai.setText("已缴费");
            ViewTag.zhuangtai.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_True));
        }else if(status.equals("3")){
            ViewTag.zhuangtai.setText("作废");
            ViewTag.zhuangtai.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_False));
        }else{
            ViewTag.zhuangtai.setText("-");
            // Every status branch sets a colour, so a recycled row never keeps the colour of the
            // entry it showed before.
            ViewTag.zhuangtai.setTextColor(PublicMethod.GetColor(mContext,R.color.Text_Sub_Color));
        }
        return convertView;
    }

    /**
     * Holds the row's views so a recycled row skips the lookups.
     */
    class ViewTag {
        private TextView name;
        private TextView num;
        private TextView danjia;
        private TextView zhongjia;
        private TextView zhuangtai;


    }

}
