/*
 * Shows doctor cards with name, department, title, speciality, a photo and a booking button that
 * appears only for doctors open to appointments. The constructor takes the application's shared
 * Volley queue, clears that queue's cache and builds an ImageLoader over a BitmapCache. getView
 * reuses rows through a HolderView tag. On each call it sets the button's visibility, the four
 * text fields and the photo URL. The URL is built from the hospital's base URL and the doctor's
 * encoded photo path.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.DocBean;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.View.BitmapCache;
import com.dorrorix.dlibrary.View.CircleNetworkImage;

import java.util.ArrayList;

/**
 *
 * 预约医生界面
 */
public class DocAdapter extends BaseAdapter {
    private ArrayList<DocBean> allArrayList=new ArrayList<DocBean>();
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;
    /**
     * Source of the base URL used in photo download addresses.
     */
    private Hospital_XQ hospital_xq1;

    /**
     * 适配器
     * @param context
     * @param activity
     * @param allArrayList
     * @param hospital_xq
     */
    public DocAdapter(Context context, Activity activity, ArrayList<DocBean> allArrayList, Hospital_XQ hospital_xq){
        this.allArrayList=allArrayList;
        this.context=context;
        this.activity=activity;
        hospital_xq1=hospital_xq;
        inflater = LayoutInflater.from(this.context);
        //申请请求队列
        mRequestQueue = BaseApplication.getIns().getQueue();
        // The queue comes from BaseApplication, so each new adapter clears the cache of the queue
        // that every other user of it shares.
        mRequestQueue.getCache().clear();//清除缓存
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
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
        TextView remenyishengmingzi;//医生名字
        TextView remenyishengkeshi;//医生科室
        TextView remenyishengzhicheng;//职称
        TextView remenyishengjianjie;//简介
        TextView remenyishengquyuyueButton;//去预约按钮
        CircleNetworkImage remenyishengtouxiang;//头像
        RelativeLayout remenyishengitemLayout;//子项的整个布局
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        final DocBean docBean=allArrayList.get(position);
        if(convertView==null){
            convertView=inflater.inflate(R.layout.doc_item,null);
            holder=new HolderView();
            holder.remenyishengjianjie=(TextView)convertView.findViewById(R.id.doc_item_tc);
            holder.remenyishengkeshi=(TextView)convertView.findViewById(R.id.doc_item_de);
            holder.remenyishengmingzi=(TextView)convertView.findViewById(R.id.doc_item_name);
            holder.remenyishengquyuyueButton=(TextView)convertView.findViewById(R.id.doc_item_TF);
            holder.remenyishengtouxiang=(CircleNetworkImage)convertView.findViewById(R.id.doc_item_img);
            holder.remenyishengzhicheng=(TextView)convertView.findViewById(R.id.doc_item_dj);
            holder.remenyishengitemLayout=(RelativeLayout)convertView.findViewById(R.id.doc_item_linear);
            convertView.setTag(holder);
        }else{
            holder=(HolderView)convertView.getTag();
        }
        // The value is compared in lower case, so "true", "True" and "TRUE" all show the button;
        // any other value hides it.
        if(docBean.getIsPre().toLowerCase().equals("true")){
            // Both branches set visibility, so a recycled row never keeps the previous doctor's
            // button state.
            holder.remenyishengquyuyueButton.setVisibility(View.VISIBLE);
        }else{
            holder.remenyishengquyuyueButton.setVisibility(View.GONE);
        }

        holder.remenyishengjianjie.setText(docBean.getSPECIALITY());
        holder.remenyishengmingzi.setText(docBean.getDOCT_NAME());
        holder.remenyishengkeshi.setText(docBean.getDEPT_NAME());
        holder.remenyishengzhicheng.setText(docBean.getREG_LEVEL_NAME());
        // The address is base URL + "/api/File/DownloadFile?filepath=" + the URL-encoded photo
        // path.
        String scSrc=hospital_xq1.getBaseUrl()+"/api/File/DownloadFile?filepath="+ PublicMethod.URLEnCoder(docBean.getPhotoAddr());
        holder.remenyishengtouxiang.setImageUrl(scSrc, mImageLoader);
        // The error and default images are both the doctor placeholder, so it shows while a photo
        // loads or when a download fails.
        holder.remenyishengtouxiang.setErrorImageResId(R.mipmap.doctor);
        holder.remenyishengtouxiang.setDefaultImageResId(R.mipmap.doctor);

        return convertView;
    }
}
