/*
 * Shows department tiles, each with a name and a round network image, and opens the matching
 * screen when a tile is tapped. The constructor takes the application's shared Volley request
 * queue and builds an ImageLoader over a memory-bounded bitmap cache, and all icons load through
 * that loader. getView binds the name and image for each position. A "更多科室" entry and any entry
 * with an empty icon use local images; the others download their icon from the hospital's base
 * URL. Each tile's layout carries its DeptBean as a tag, which the click listener reads to choose
 * between MostDept, DocPaiBan and DeptActivity.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.DeptBean;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.View.BitmapLruCache;
import com.dorrorix.dlibrary.View.CircleNetworkImage;
import com.dorrorix.dlibrary.f_hospital.Activity.YuYue.DeptActivity;
import com.dorrorix.dlibrary.f_hospital.Activity.YuYue.DocPaiBan;
import com.dorrorix.dlibrary.f_hospital.Activity.YuYue.MostDept;

import java.util.ArrayList;

public class DeptApater extends BaseAdapter {

    private ArrayList<DeptBean> allArrayList=new ArrayList<DeptBean>();
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;
    /**
     * Supplies the base URL that starts every icon download address.
     */
    private Hospital_XQ hospital_xq1;
    public DeptApater(Context context, Activity activity, ArrayList<DeptBean> allArrayList, Hospital_XQ hospital_xq){
        this.allArrayList=allArrayList;
        this.context=context;
        this.activity=activity;
        hospital_xq1=hospital_xq;
        inflater = LayoutInflater.from(this.context);
        //申请请求队列
        mRequestQueue = BaseApplication.getIns().getQueue();

        // getMemoryClass gives the per-app heap limit in megabytes.
        int memClass = ((ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Use 1/4th of the available memory for this memory cache.
        int cacheSize = 1024 * 1024 * memClass / 4;
        BitmapLruCache bCache = new BitmapLruCache(cacheSize);
        // Each adapter instance gets its own loader and cache, while the request queue is the one
        // shared through BaseApplication.
        mImageLoader = new ImageLoader(mRequestQueue,bCache );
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

    public class DeptHolderView{
        TextView nameTextView;//科室名称
        CircleNetworkImage hotkeshi_CircleNetworkImage;//科室图片
        LinearLayout remenkeshiitemLayout;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeptHolderView holder;
        final DeptBean deptBean=allArrayList.get(position);
        if(convertView==null){
            convertView=inflater.inflate(R.layout.dept_item,null);
            holder=new DeptHolderView();
            holder.nameTextView=(TextView)convertView.findViewById(R.id.dept_item_deptname);
            holder.hotkeshi_CircleNetworkImage=(CircleNetworkImage)convertView.findViewById(R.id.dept_item_img);
            holder.remenkeshiitemLayout=(LinearLayout)convertView.findViewById(R.id.dept_item_linear);
            convertView.setTag(holder);
        }else{
            holder=(DeptHolderView)convertView.getTag();
        }
        holder.nameTextView.setText(deptBean.getDEPT_NAME());
        // The "更多科室" entry is recognised by its name alone and gets the local "most" image with a
        // null URL instead of a download address.
        if(deptBean.getDEPT_NAME().equals("更多科室")){
            holder.hotkeshi_CircleNetworkImage.setDefaultImageResId(R.mipmap.most);
            holder.hotkeshi_CircleNetworkImage.setImageUrl(null, mImageLoader);
        }else{
            // An empty icon path falls back to the default department image, again with a null
            // URL.
            if(deptBean.getIcon().equals("")){
                holder.hotkeshi_CircleNetworkImage.setDefaultImageResId(R.mipmap.morenkeshiimg);
                holder.hotkeshi_CircleNetworkImage.setImageUrl(null, mImageLoader);
            }else{
                // The icon path is URL-encoded and sent as the filepath query parameter of the
                // DownloadFile endpoint: base URL + "/api/File/DownloadFile?filepath=" + encoded
                // path.
                String scSrc=hospital_xq1.getBaseUrl()+"/api/File/DownloadFile?filepath="+ PublicMethod.URLEnCoder(deptBean.getIcon());
                holder.hotkeshi_CircleNetworkImage.setImageUrl(scSrc, mImageLoader);
            }
        }


        // The tag is reset on every bind, so a tap on a recycled tile reads the department it now
        // shows.
        holder.remenkeshiitemLayout.setTag(deptBean);
        holder.remenkeshiitemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeptBean deptBeanXQ=(DeptBean)v.getTag();
                // The "更多科室" tile opens MostDept with no extras, because it stands for no single
                // department.
                if(deptBeanXQ.getDEPT_NAME().equals("更多科室")){
                    Intent intent=new Intent(activity,MostDept.class);
                    activity.startActivity(intent);
                }else{
                    // Type "2" opens the doctor schedule screen. Type "1" and every other type
                    // open DeptActivity. Each of these passes the bean under the "dept" extra.
                    if(deptBeanXQ.getType().equals("2")){
                        Intent intent=new Intent(activity,DocPaiBan.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("dept",deptBeanXQ);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                    else if(deptBeanXQ.getType().equals("1")){
                        Intent intent=new Intent(activity,DeptActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("dept",deptBeanXQ);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                    else{
                        Intent intent=new Intent(activity,DeptActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("dept",deptBeanXQ);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                }

            }
        });
        return convertView;
    }
}
