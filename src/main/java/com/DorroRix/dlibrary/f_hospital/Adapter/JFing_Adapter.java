/*
 * Shows a list of FeeItem entries in the jf_item row layout, filling name, count, unit fee and
 * total fee. The status view is looked up but never written, so it keeps the layout's own text.
 * Rows are recycled through the ViewTag stored in each view's tag.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.FeeItem;
import com.dorrorix.dlibrary.R;

import java.util.ArrayList;

public class JFing_Adapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Replaced by the caller's list in the constructor; a null argument makes getCount throw.
     */
    private ArrayList<FeeItem> feeItems=new ArrayList<FeeItem>();
    private Context mContext;

    public JFing_Adapter(Context context, ArrayList<FeeItem> feeItems) {
        this.feeItems = feeItems;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);//LayoutInflater.from指的是获取LayoutInflater的实例
    }

    @Override
    public int getCount() {
        return feeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return feeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not a value from the FeeItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reading the item first means an out-of-range position throws before any view is
        // inflated.
        FeeItem feeItem = feeItems.get(position);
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
        ViewTag.name.setText(feeItem.getI_Name());
        // FeeItem values go to setText as returned, with no conversion or formatting.
        ViewTag.num.setText(feeItem.getI_Count());
        ViewTag.danjia.setText(feeItem.getI_PerFee());
        ViewTag.zhongjia.setText(feeItem.getI_TotalFee());


        return convertView;
    }

    /**
     * Holds the row's views so a recycled row skips the findViewById lookups.
     */
    class ViewTag {
        private TextView name;
        private TextView num;
        private TextView danjia;
        private TextView zhongjia;
        private TextView zhuangtai;


    }

}
