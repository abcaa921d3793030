/*
 * Binds a list of strings to rows of the news_item layout, filling only each row's title and
 * giving its delete text a click that shows a short toast naming that row's string. getView reuses
 * recycled rows through a holder kept in the view's tag, so findViewById runs only when a row is
 * first inflated. The adapter reads the caller's list on every call rather than a copy.
 */
package com.dorrorix.dlibrary.c_main.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrorix.dlibrary.R;

import java.util.List;

/**
 * @Description: 滑动删除
 */
public class ListViewSlideAdapter extends BaseAdapter {

	private List<String> messages;
	private Context context;

	public ListViewSlideAdapter(Context context, List<String> messages) {
		this.messages = messages;
		this.context = context;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This is final so the click listener below can capture it. Each bind installs a fresh
		// listener, so a recycled row toasts the string it shows now, not the one it first showed.
		final String message = messages.get(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.news_item, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.news_item_time);
			holder.tvName = (TextView) convertView.findViewById(R.id.news_item_tit);
			holder.img = (ImageView) convertView.findViewById(R.id.news_item_jiantou);
			holder.tvEdit = (TextView) convertView.findViewById(R.id.news_item_xiangxi);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.news_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(message);

		holder.tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "删除" + message, Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tvTime;
		TextView tvName;
		ImageView img;
		TextView tvEdit;
		TextView tvDelete;
	}
}
