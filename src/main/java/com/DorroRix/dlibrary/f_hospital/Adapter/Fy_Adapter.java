/*
 * Feeds a list of YiZhu entries into a list widget, one row per entry, each showing name,
 * quantity, unit price, total and a payment label. The adapter keeps the caller's list reference
 * rather than a copy, so it reads whatever that list holds at draw time. getView inflates fy_item
 * only when no recycled row is offered. Otherwise it reuses the TextView references kept in the
 * row's tag, then rebinds every field for the new position.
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

public class Fy_Adapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The empty list is only a starting value; the constructor replaces it with the caller's list,
     * and a null argument makes getCount throw.
     */
    private ArrayList<YiZhu> yiZhus=new ArrayList<YiZhu>();
    private Context mContext;

    public Fy_Adapter(Context context, ArrayList<YiZhu> yiZhus) {
        this.yiZhus = yiZhus;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);//LayoutInflater.from指的是获取LayoutInflater的实例
    }

    @Override
    public int getCount() {
        return yiZhus.size();
    }

    @Override
    public Object getItem(int position) {
        return yiZhus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an entry's id changes when entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag ViewTag ;


        if (convertView == null) {

            ViewTag=new ViewTag();
            // 获得容器。
            convertView = mInflater.inflate(R.layout.fy_item,null);
            // 获得控件，是哪个
            ViewTag.name = (TextView) convertView.findViewById(R.id.fy_item_name);
            ViewTag.num=(TextView)convertView.findViewById(R.id.fy_item_num);
            ViewTag.danjia=(TextView)convertView.findViewById(R.id.fy_item_danjia);
            ViewTag.zhongjia=(TextView)convertView.findViewById(R.id.fy_item_zongjia);
            ViewTag.zhuangtai=(TextView)convertView.findViewById(R.id.fy_item_zhuangtai);
            // 设置标签
            convertView.setTag(ViewTag);

        }else{

            ViewTag = (ViewTag) convertView.getTag();
        }

        ViewTag.name.setText(yiZhus.get(position).getITEM_NAME());
        // Appending an empty string makes the value a String whatever its type, so setText never
        // takes it as a resource id.
        ViewTag.num.setText(yiZhus.get(position).getQTY()+"");
        ViewTag.danjia.setText(yiZhus.get(position).getUNIT_PRICE()+"");
        ViewTag.zhongjia.setText(yiZhus.get(position).getPAY_COST()+"");

        // CHARGE_FLAG "0" shows 未缴费 in Choice_False and "1" shows 已缴费 in Choice_True; any other
        // value shows "-" without setting a colour. A null flag throws at equals.
        String status=yiZhus.get(position).getCHARGE_FLAG();
        if(status.equals("0")){
            ViewTag.zhuangtai.setText("未缴费");
            ViewTag.zhuangtai.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_False));

        }else if(status.equals("1")){
            ViewTag.zhuangtai.setText("已缴费");
            ViewTag.zhuangtai.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_True));
        }else{
            ViewTag.zhuangtai.setText("-");
        }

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
