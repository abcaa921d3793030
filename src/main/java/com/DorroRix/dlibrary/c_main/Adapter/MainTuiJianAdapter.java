/*
 * Shows Hospital records as rows of the main_tuijian_item layout: the name, SPEDGE and ACCNUMBER
 * joined by " | ", and a network logo. Its ImageLoader is an instance field backed by a
 * BitmapCache on the application's shared request queue, so the loader lives as long as this
 * adapter. getView rebinds recycled rows through the holder kept in the view's tag.
 */
package com.dorrorix.dlibrary.c_main.Adapter;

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
import com.dorrorix.dlibrary.View.BitmapCache;

import java.util.ArrayList;

public class MainTuiJianAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Hospital> lists;
	private Context context;

	/**
	 * Each adapter builds its own loader on the app's shared request queue.
	 */
	RequestQueue queue;
	ImageLoader imageLoader;

	public MainTuiJianAdapter(Context context, ArrayList<Hospital> lists) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(this.context);

		queue = BaseApplication.getIns().getQueue();
		imageLoader = new ImageLoader(queue, new BitmapCache());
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
			convertView = inflater.inflate(R.layout.main_tuijian_item, null);
			holderView = new HolderView();
			holderView.img = (NetworkImageView) convertView.findViewById(R.id.main_tuijian_img);
			holderView.name = (TextView) convertView.findViewById(R.id.main_tuijian_name);
			holderView.num = (TextView) convertView.findViewById(R.id.main_tuijian_num);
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
				// The placeholder is set on every bind because the row may be recycled. With a
				// null URL, Volley cancels any pending request for this view and shows it.
				holderView.img.setDefaultImageResId(R.mipmap.default_hosp);
				holderView.img.setImageUrl(null, imageLoader);
			}else{
				// The logo address, after PublicMethod.URLEnCoder, is appended to the
				// PublicData.ImgUrl prefix. Setting the new URL replaces whatever request the
				// recycled view still held.
				String url = PublicData.ImgUrl + PublicMethod.URLEnCoder(hospital.getLOGOADDR());
				holderView.img.setImageUrl(url, imageLoader);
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
