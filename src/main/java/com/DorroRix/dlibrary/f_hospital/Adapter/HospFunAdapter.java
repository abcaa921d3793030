/*
 * Builds the tiles of a hospital function grid from Hospital_GN entries, each tile showing a name
 * and an icon. For a fixed set of MDCODE values the icon is a bundled image set as the view's
 * background. For any other code the picture is fetched over the network from PublicData.ImgUrl
 * joined with the MDIMAGE value after PublicMethod.URLEnCoder, through Volley's ImageLoader. Tiles
 * are recycled through the ViewTag kept in each view's tag.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.Hospital_GN;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.View.BitmapCache;

import java.util.ArrayList;

public class HospFunAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Replaced by the caller's list in the constructor, so the adapter reads that list directly.
     */
    private ArrayList<Hospital_GN> mNameList = new ArrayList<>();
    private Hospital_XQ hospital_xq1;

    RequestQueue queue;
    ImageLoader imageLoader;

    public HospFunAdapter(Context context, Hospital_XQ hospital_xq, ArrayList<Hospital_GN> list) {
        this.mNameList = list;
        this.hospital_xq1 = hospital_xq;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);//LayoutInflater.from指的是获取LayoutInflater的实例
        // Each adapter instance uses the app's one Volley request queue and its own ImageLoader
        // backed by BitmapCache.
        queue = BaseApplication.getIns().getQueue();
        imageLoader = new ImageLoader(queue, new BitmapCache());
    }

    @Override
    public int getCount() {
        return mNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not anything taken from the Hospital_GN entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewTag ViewTag;


        if (convertView == null) {
            ViewTag = new ViewTag();
            // 获得容器。
            convertView = mInflater.inflate(R.layout.hosp_gn_item, null);
            // 获得控件，是哪个，相当于GridView中每一个Item的布局的ID
            ViewTag.mIcon = (NetworkImageView) convertView.findViewById(R.id.hosp_gn_item_img);
            ViewTag.mName = (TextView) convertView.findViewById(R.id.hosp_gn_item_name);

            // 设置标签
            convertView.setTag(ViewTag);

        } else {
            ViewTag = (ViewTag) convertView.getTag();
        }

        // 设置名称
        String name = mNameList.get(position).getMDNAME();
        String img = mNameList.get(position).getMDIMAGE();
        String mdcode = mNameList.get(position).getMDCODE();
        ViewTag.mName.setText(name);

        // MDCODE is compared with equals on the code itself, so a null code throws before any icon
        // is chosen. Known codes never start a network load; for example, "k_mzjf" picks
        // hosp_new_jiaofei. k_history and k_history_biz share one picture.
        if (mdcode.equals("k_sz")) {
            ViewTag.mIcon.setBackgroundResource(R.mipmap.yy_sz);
        } else if (mdcode.equals("k_switch")) {
            ViewTag.mIcon.setBackgroundResource(R.mipmap.yy_peop);
        } else if (mdcode.equals("k_history_biz")) {
            ViewTag.mIcon.setBackgroundResource(R.mipmap.lishibingli_neiye);
        } else if (mdcode.equals("k_yyls")) {
            ViewTag.mIcon.setBackgroundResource(R.mipmap.yuyue_hos);
        } else if (mdcode.equals("k_yndh")) {
            ViewTag.mIcon.setBackgroundResource(R.mipmap.hosp_map);
        } else if (mdcode.equals("k_ycz")) {
            ViewTag.mIcon.setBackgroundResource(R.mipmap.hosp_new_chongzhi);
        } else if (mdcode.equals("k_mzjf")) {
            ViewTag.mIcon.setBackgroundResource(R.mipmap.hosp_new_jiaofei);
        } else if (mdcode.equals("k_history")) {
            ViewTag.mIcon.setBackgroundResource(R.mipmap.lishibingli_neiye);
        } else if (mdcode.equals("k_clinicreg_biz")) {
            ViewTag.mIcon.setBackgroundResource(R.mipmap.menzhenguahoa);
        } else {
            // 设置图片的来源
            String URL = PublicData.ImgUrl + PublicMethod.URLEnCoder(img);
            // NetworkImageView starts the load through imageLoader; when a reused tile gets a
            // different URL, Volley drops the request for the old one.
            ViewTag.mIcon.setImageUrl(URL, imageLoader);
        }

        return convertView;
    }

    /**
     * Holds the icon and name views so a recycled tile skips the lookups.
     */
    class ViewTag {
        private NetworkImageView mIcon;
        private TextView mName;
    }

}
