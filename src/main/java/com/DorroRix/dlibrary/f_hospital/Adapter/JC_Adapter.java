/*
 * Shows each YiZhu entry as a jc_item row with its item name, the executing department and a check
 * status label coloured by state. The adapter reads the caller's list directly. Rows are recycled
 * through the ViewTag stored in each view's tag, and each call rewrites name, department and
 * status for the new position.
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

public class JC_Adapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Replaced by the caller's list in the constructor; a null argument makes getCount throw.
     */
    private ArrayList<YiZhu> mHisRecipeList = new ArrayList<YiZhu>();
    private Context mContext;

    public JC_Adapter(Context context, ArrayList<YiZhu> yiZhus) {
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
        // The id is the position, so it shifts when the list changes.
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag ViewTag ;


        if (convertView == null) {

            ViewTag=new ViewTag();
            // 获得容器。
            convertView = mInflater.inflate(R.layout.jc_item,null);
            // 获得控件，是哪个
            ViewTag.name = (TextView) convertView.findViewById(R.id.jc_item_name);
            ViewTag.keshi=(TextView) convertView.findViewById(R.id.jc_item_deptname);
            ViewTag.yn=(TextView) convertView.findViewById(R.id.jc_item_zhuangtai);
            ViewTag.weizhi=(TextView) convertView.findViewById(R.id.jc_item_deptweizhi);

            // 设置标签
            convertView.setTag(ViewTag);

        }else{

            ViewTag = (ViewTag) convertView.getTag();
        }

        ViewTag.name.setText(mHisRecipeList.get(position).getITEM_NAME());
        // EXEC_DPNM fills the department column as returned.
        ViewTag.keshi.setText(mHisRecipeList.get(position).getEXEC_DPNM());
        // STATUS "0" and "1" both show 未检查, "2" shows 已检查 in Choice_True, "3" shows 作废, and any
        // other value shows "--". Every branch except "2" uses Choice_False. A null STATUS throws
        // at equals.
        String flag = mHisRecipeList.get(position).getSTATUS();
        if(flag.equals("0")){
            ViewTag.yn.setText("未检查");
            ViewTag.yn.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_False));
        }else if(flag.equals("1")){
            ViewTag.yn.setText("未检查");
            ViewTag.yn.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_False));
        }else if(flag.equals("2")){
            ViewTag.yn.setText("已检查");
            ViewTag.yn.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_True));
        } else if (flag.equals("3")) {
            ViewTag.yn.setText("作废");
            ViewTag.yn.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_False));
        }else{
            ViewTag.yn.setText("--");
            ViewTag.yn.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_False));
        }

        return convertView;
    }

    /**
     * Holds the row's views so a recycled row skips the findViewById lookups.
     */
    class ViewTag {
        private TextView name;
        private TextView keshi;
        private TextView yn;
        private TextView weizhi;


    }
}
