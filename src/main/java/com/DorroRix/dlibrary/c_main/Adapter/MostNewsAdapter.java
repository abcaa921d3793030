/*
 * Shows NewsBean items as rows of the mostnews_item layout with an image, title and date, with no
 * click handling of its own. The constructor attaches a Volley ImageLoader to the application's
 * shared request queue, backed by an LRU bitmap cache of a quarter of the device memory class.
 * getView reuses rows through the holder in the view's tag and hands each image URL to that
 * loader.
 */
package com.dorrorix.dlibrary.c_main.Adapter;

import android.app.ActivityManager;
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
import com.dorrorix.dlibrary.Bean.NewsBean;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.View.BitmapLruCache;

import java.util.ArrayList;

public class MostNewsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<NewsBean> lists;
    private Context context;

    /**
     * Because this is static, all instances share one loader, and each constructor call replaces
     * it with a new one and an empty cache.
     */
    private static ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;

    public MostNewsAdapter(Context context, ArrayList<NewsBean> lists) {
        this.context = context;
        this.lists = lists;
        inflater = LayoutInflater.from(this.context);

        mRequestQueue = BaseApplication.getIns().getQueue();
        int memClass = ((ActivityManager) this.context.getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The memory class is in megabytes, so 128 gives 1024 * 1024 * 128 / 4 = 33554432 bytes.
        int cacheSize = 1024 * 1024 * memClass / 4;
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsBean news = lists.get(position);
        HolderView holderView;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.mostnews_item, null);
            holderView = new HolderView();
            holderView.img = (NetworkImageView) convertView.findViewById(R.id.most_news_items_img);
            holderView.text = (TextView) convertView.findViewById(R.id.most_news_items_title);
            holderView.time = (TextView) convertView.findViewById(R.id.most_news_items_time);
            convertView.setTag(holderView);
        } else
            holderView = (HolderView) convertView.getTag();

        // These are set before setImageUrl on every bind, so the placeholder and error images are
        // in place when the load starts. One icon covers a missing URL, loading and failure.
        holderView.img.setErrorImageResId(R.mipmap.icon_error);
        holderView.img.setDefaultImageResId(R.mipmap.icon_error);
        holderView.img.setImageUrl(news.getN_imageurl(), mImageLoader);
        holderView.text.setText(news.getN_Title());
        holderView.time.setText(news.getN_Date());
        return convertView;
    }

    public class HolderView {
        private NetworkImageView img;
        private TextView text;
        private TextView time;
    }

}
