/*
 * Backs a list of DocBean search results, one sousuo_items row each, showing the doctor name,
 * registration level name and department name. getView inflates a row only when no recycled view
 * is given and caches its three TextViews in a HolderView set as the tag. A recycled view yields
 * its holder from that tag, and the text is rebound. Row ids are simply positions.
 */
package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.DocBean;
import com.dorrorix.dlibrary.Bean.Hospital_XQ;
import com.dorrorix.dlibrary.R;

import java.util.ArrayList;

public class SouSuoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private Activity activity;
	private ArrayList<DocBean> allArrayList = new ArrayList<DocBean>();
	private Hospital_XQ hospital_xq1;
	public SouSuoAdapter(Context context, Activity activity,
						 ArrayList<DocBean> allArrayList, Hospital_XQ hospital_xq1) {
		// The caller's list is kept by reference, so edits to it appear once the list is
		// refreshed.
		this.allArrayList = allArrayList;
		this.context = context;
		this.activity = activity;
		this.hospital_xq1=hospital_xq1;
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
		// The bean is fetched once per call, before the recycle check, and used for all three
		// fields.
		final DocBean docBean=allArrayList.get(position);
		if (convertView == null) {
			// With a null parent, the layout params of the row XML's root are not applied.
			convertView = inflater.inflate(R.layout.sousuo_items, null);
			holderView = new HolderView();
			holderView.rename= (TextView) convertView.findViewById(R.id.sousuo_items_docname);
			holderView.rezhiwei= (TextView) convertView.findViewById(R.id.sousuo_items_dj);
			holderView.rekeshi= (TextView) convertView.findViewById(R.id.sousuo_items_de);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// The text is set on every call, for new and recycled rows alike, so a reused row never
		// keeps the previous position's text.
		holderView.rezhiwei.setText(docBean.getREG_LEVEL_NAME());
		holderView.rename.setText(docBean.getDOCT_NAME());
		holderView.rekeshi.setText(docBean.getDEPT_NAME());

		return convertView;
	}

	// 内部类封装View
	public class HolderView {
		TextView rename,rezhiwei,rekeshi;
	}
}
