/*
 * Backs a list of payment modes from a PayBean list, drawing each row with an icon picked from the
 * mode code, the mode's name, and a chosen or unchosen marker. Rows are recycled: when a row is
 * first inflated, a ViewTag holding its three child views is stored as the view's tag, and reused
 * rows read it back. setSelectItem only records an index, and the marker changes only when getView
 * redraws rows.
 */
package com.dorrorix.dlibrary.Service.Money.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.PayBean;
import com.dorrorix.dlibrary.R;

import java.util.ArrayList;

public class PayAdpters extends BaseAdapter {
    private Context mContext;
    private ArrayList<PayBean> PaybeanList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * -1 matches no position, so no row shows the chosen marker until setSelectItem is called.
     */
    private int selectItem = -1;

    public PayAdpters(Context activity,
                          ArrayList<PayBean> _list) {
        // The caller's list is kept by reference, replacing the empty initial list, so getCount
        // and getView follow whatever that list holds.
        this.PaybeanList = _list;
        this.mContext = activity;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        return PaybeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return PaybeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items shift.
        return position;
    }
    /**
     * Stores the index without redrawing anything.
     */
    public void setSelectItem(int i){
        this.selectItem=i;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewTag Tag;
        // Child views are looked up once per inflated row; a recycled row skips findViewById and
        // uses its cached ViewTag.
        if (convertView == null) {
            Tag = new ViewTag();
            view = mInflater.inflate(R.layout.pay_item, null);
            Tag.dian= (ImageView) view.findViewById(R.id.pay_item_choose);
            Tag.img= (ImageView) view.findViewById(R.id.pay_item_icon);
            Tag.name= (TextView) view.findViewById(R.id.pay_item_name);
            view.setTag(Tag);
        } else {
            view = convertView;
            Tag = (ViewTag) view.getTag();
        }
        // The code is lowercased before comparing, so "AliPay" gets the alipay icon; any other
        // code leaves the icon background unchanged, which on a recycled row keeps the earlier
        // row's icon.
        if(PaybeanList.get(position).getPayModeCode().toLowerCase().equals("alipay"))
        {
            Tag.img.setBackgroundResource(R.mipmap.zhifubao);
        }else if(PaybeanList.get(position).getPayModeCode().toLowerCase().equals("wexin"))
        {
            Tag.img.setBackgroundResource(R.mipmap.zhifu_weixin);
        }
        Tag.name.setText(PaybeanList.get(position).getPayModeName());
        // Both branches set the marker, so a recycled row never keeps the previous row's selection
        // state.
        if(position==selectItem){
            Tag.dian.setBackgroundResource(R.mipmap.zhifu_xuanze);
        }else{
            Tag.dian.setBackgroundResource(R.mipmap.danxuan1);
        }
        return view;
    }

    class ViewTag {
        private ImageView img;
        private TextView name;
        private ImageView dian;
    }
}
