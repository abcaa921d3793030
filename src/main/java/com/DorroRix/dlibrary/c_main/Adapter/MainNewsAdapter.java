/*
 * Shows NewsBean items as rows of the main_news_item layout with an image, title and date, and
 * opens WebActivity on an item's URL when its row layout is tapped. The constructor sets up a
 * Volley ImageLoader on the application's shared queue, with an LRU bitmap cache sized from the
 * memory class. getView rebinds a recycled row through its tagged holder, loads the image through
 * that loader, and stores the current bean on the clickable layout for the click handler to read
 * back.
 */
package com.dorrorix.dlibrary.c_main.Adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dorrorix.dlibrary.BaseApplication;
import com.dorrorix.dlibrary.Bean.NewsBean;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.WebActivity.WebActivity;
import com.dorrorix.dlibrary.View.BitmapLruCache;

import java.util.ArrayList;

public class MainNewsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<NewsBean> lists;
	private Context context;

	/**
	 * Because this is static, one loader serves all instances, and it is replaced with a new
	 * loader and an empty cache whenever an adapter is constructed.
	 */
	private static ImageLoader mImageLoader;
	private RequestQueue mRequestQueue;

	public MainNewsAdapter(Context context, ArrayList<NewsBean> lists) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(this.context);

		mRequestQueue = BaseApplication.getIns().getQueue();
		int memClass = ((ActivityManager) this.context.getSystemService(
				Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The memory class is in megabytes; it is quartered and turned into bytes, so 32 gives
		// 1024 * 1024 * 32 / 4 = 8388608.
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
			convertView = inflater.inflate(R.layout.main_news_item, null);
			holderView = new HolderView();
			holderView.re = (NetworkImageView) convertView.findViewById(R.id.newmain_gg_re);
			holderView.res = (RelativeLayout) convertView.findViewById(R.id.newmain_gg_res);
			holderView.text = (TextView) convertView.findViewById(R.id.newmain_gg_text);
			holderView.time = (TextView) convertView.findViewById(R.id.newmain_gg_day);
			convertView.setTag(holderView);
		} else
			holderView = (HolderView) convertView.getTag();

		// The error icon doubles as the placeholder, so a null or empty image URL, a pending load
		// and a failed load all show it.
		holderView.re.setErrorImageResId(R.mipmap.icon_error);
		holderView.re.setDefaultImageResId(R.mipmap.icon_error);
		holderView.re.setImageUrl(news.getN_imageurl(), mImageLoader);
		holderView.text.setText(news.getN_Title());
		holderView.time.setText(news.getN_Date());

		// The bean travels on the view's tag, so the listener opens whatever news is bound to this
		// row at click time, even after the row is recycled.
		holderView.res.setTag(news);
		holderView.res.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsBean newsBean = (NewsBean) v.getTag();

				Intent intent = new Intent(context, WebActivity.class);
				// Passes the item's URL, a fixed title and a false flag as extras keyed "url",
				// "name" and "is".
				intent.putExtra("url", newsBean.getN_url());
				intent.putExtra("name", "新闻");
				intent.putExtra("is", false);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public class HolderView {
		private NetworkImageView re;
		private RelativeLayout res;
		private TextView text;
		private TextView time;
	}

}
