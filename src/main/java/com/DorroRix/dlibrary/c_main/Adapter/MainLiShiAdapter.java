/*
 * Shows Hospital records as rows of the main_lishi_item layout: the name, then SPEDGE and
 * ACCNUMBER joined by " | ", and a logo loaded over the network. The constructor builds a Volley
 * ImageLoader on the application's shared request queue, with an LRU bitmap cache sized from the
 * device memory class. getView binds each row through the holder stored in the view's tag and
 * hands the logo URL to that loader.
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
import com.dorrorix.dlibrary.Bean.Hospital;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicData;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;
import com.dorrorix.dlibrary.View.BitmapLruCache;

import java.util.ArrayList;

public class MainLiShiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Hospital> lists;
	private Context context;

	/**
	 * Because this is static, every instance of this adapter uses one loader, and each new adapter
	 * replaces it with a loader holding a fresh, empty cache.
	 */
	private static ImageLoader mImageLoader;
	private RequestQueue mRequestQueue;

	public MainLiShiAdapter(Context context, ArrayList<Hospital> lists) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(this.context);

		mRequestQueue = BaseApplication.getIns().getQueue();
		int memClass = ((ActivityManager) this.context.getSystemService(
				Context.ACTIVITY_SERVICE)).getMemoryClass();
		// This is a quarter of the per-app memory class, which is in megabytes, turned into bytes:
		// a memory class of 64 gives 1024 * 1024 * 64 / 4 = 16777216.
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
		Hospital hospital = lists.get(position);
		HolderView holderView;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.main_lishi_item, null);
			holderView = new HolderView();
			holderView.img = (NetworkImageView) convertView.findViewById(R.id.main_lishi_item_img);
			holderView.name = (TextView) convertView.findViewById(R.id.main_lishi_item_name);
			holderView.num = (TextView) convertView.findViewById(R.id.main_lishi_item_num);
			convertView.setTag(holderView);
		} else
			holderView = (HolderView) convertView.getTag();

		holderView.name.setText(hospital.getSPName());
		// String concatenation turns a null SPEDGE or ACCNUMBER into the text "null" instead of
		// throwing.
		holderView.num.setText(hospital.getSPEDGE() + " | " + hospital.getACCNUMBER());
		try {
			// An empty logo address drops any earlier image and shows the placeholder. A null one
			// throws and is only logged by the catch below.
			if(hospital.getLOGOADDR().equals("")){
				holderView.img.setDefaultImageResId(R.mipmap.default_hosp);
				holderView.img.setImageUrl(null, mImageLoader);
			}else{
				// The logo address, after PublicMethod.URLEnCoder, is appended to the
				// PublicData.ImgUrl prefix. Setting a new URL on a recycled view drops the request
				// of the row it showed before.
				String url = PublicData.ImgUrl + PublicMethod.URLEnCoder(hospital.getLOGOADDR());
				holderView.img.setImageUrl(url, mImageLoader);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class HolderView {
		NetworkImageView img;
		TextView name;
		TextView num;
	}

}
