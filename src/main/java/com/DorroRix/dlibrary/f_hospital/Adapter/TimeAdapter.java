/*
 * Shows a list of plain strings, one per time_item row. getView inflates a row only when the list
 * hands it no recycled view. It stores the row's TextView in a HolderView set as the view's tag.
 * On reuse it takes the TextView back from that tag before writing the string at the given
 * position.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorix.dlibrary.R;

import java.util.ArrayList;

public class TimeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Activity activity;
	private ArrayList<String> allArrayList = new ArrayList<String>();

	public TimeAdapter(Context context, Activity activity,
			  ArrayList<String> allArrayList) {
		// The list is held by reference; getCount and getView read it live.
		this.allArrayList = allArrayList;
		this.context = context;
		this.activity = activity;
		inflater = LayoutInflater.from(this.context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		 // The string is read before the recycle check, so an out-of-range position throws before
		 // any view is made.
		 String text=allArrayList.get(position);
		if (convertView == null) {
			holderView = new HolderView();
			convertView = inflater.inflate(R.layout.time_item, null);
			holderView.textView= (TextView) convertView.findViewById(R.id.time_item_text);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}


		// This runs on every call, so recycled rows lose their old text.
		holderView.textView.setText(text);

		return convertView;
	}

	// 内部类封装View
	public class HolderView {
		TextView textView;
	}
}
