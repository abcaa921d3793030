/*
 * Shows a list of fee items (YiZhu beans) as rows of name, quantity, unit price, total and payment
 * status. The adapter keeps the list passed to its constructor, so later changes the caller makes
 * to that list appear once the list view is told to refresh. getView inflates the row layout only
 * when no recycled view is given. It caches the row's five text views in a ViewTag held as the
 * view's tag and rebinds every field on each call. The payment-status text and color are chosen
 * from the item's charge flag.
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

/**
 * 费用明细适配器
 */
public class BLjf extends BaseAdapter {

    private LayoutInflater mInflater;// 视图容器
    /**
     * The empty list from the initializer is replaced by the constructor argument, so getCount and
     * getView work on the caller's list.
     */
    private ArrayList<YiZhu> mHisRecipeList=new ArrayList<YiZhu>();
    private Context mContext;


    /**
     * 初始化
     * @param context
     * @param list
     */
    public BLjf(Context context,ArrayList<YiZhu> list){
        this.mHisRecipeList=list;
        this.mContext=context;
        mInflater = LayoutInflater.from(this.mContext);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        final ViewTag listItemView;
        if (convertView == null) {
            listItemView = new ViewTag();
            // 获取listitem布局文件的视图
            convertView = mInflater.inflate(R.layout.fy_item,
                    null);
            // 名字
            listItemView.name = (TextView) convertView.findViewById(R.id.fy_item_name);
            // 数量
            listItemView.num = (TextView) convertView
                    .findViewById(R.id.fy_item_num);
            // 单价
            listItemView.danjia = (TextView) convertView.findViewById(R.id.fy_item_danjia);
            // 总价
            listItemView.zhongjia = (TextView) convertView
                    .findViewById(R.id.fy_item_zongjia);
            // 支付状态
            listItemView.zhuangtai = (TextView) convertView.findViewById(R.id.fy_item_zhuangtai);


            // Storing the holder as the view's tag lets a recycled row skip the five findViewById
            // lookups on later calls.
            convertView.setTag(listItemView);
        } else {
            listItemView = (ViewTag) convertView.getTag();
        }
        listItemView.name.setText(mHisRecipeList.get(position).getITEM_NAME());
        // Appending an empty string turns the numeric values into text; an int passed straight to
        // setText would be read as a string resource id.
        listItemView.num.setText(mHisRecipeList.get(position).getQTY()+"");
        listItemView.danjia.setText(mHisRecipeList.get(position).getUNIT_PRICE()+"");
        listItemView.zhongjia.setText(mHisRecipeList.get(position).getPAY_COST()+"");
        String cc=mHisRecipeList.get(position).getCHARGE_FLAG();
        // Flag "0" shows unpaid in the Choice_False color and "1" shows paid in the Choice_True
        // color. Any other flag shows a dash and sets no color.
        if(cc.equals("0")){
            listItemView.zhuangtai.setText("未缴费");
            listItemView.zhuangtai.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_False));
        }
        else if(cc.equals("1")){
            listItemView.zhuangtai.setText("已缴费");
            listItemView.zhuangtai.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_True));
        }
        else{
            listItemView.zhuangtai.setText("-");
        }

        return convertView;
    }

    class ViewTag {
        private TextView name;
        private TextView num;
        private TextView danjia;
        private TextView zhongjia;
        private TextView zhuangtai;

    }
}
