/*
 * Lists Hospital search results as rows of the sousuo_item layout, showing only each record's
 * SPName. The holder is kept in the row's tag, so recycled rows skip findViewById.
 */
package com.dorrorix.dlibrary.c_main.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.Hospital;
import com.dorrorix.dlibrary.R;

import java.util.ArrayList;

public class SouSuoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The constructor replaces this empty list with its argument, so the adapter reads the
	 * caller's list itself. Changes to that list show on the next getCount and getView, and a null
	 * argument makes getCount throw.
	 */
	private ArrayList<Hospital> allArrayList = new ArrayList<Hospital>();
	private Context context;
	private Activity activity;

	public SouSuoAdapter(Context context, Activity activity, ArrayList<Hospital> allArrayList) {
		this.allArrayList = allArrayList;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.activity = activity;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hospital hospital = allArrayList.get(position);
		HolderView holderView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sousuo_item, null);
			holderView = new HolderView();
			holderView.spname = (TextView) convertView.findViewById(R.id.sousuo_item_spname);
			convertView.setTag(holderView);
		} else
			holderView = (HolderView) convertView.getTag();

		holderView.spname.setText(hospital.getSPName());
		return convertView;
	}

	public class HolderView {
		TextView spname;
	}
}
