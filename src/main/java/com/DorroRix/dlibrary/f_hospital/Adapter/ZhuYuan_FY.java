package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.ZhuYuanYiZhu;
import com.dorrorix.dlibrary.R;

import java.util.ArrayList;

/**
 * Each row shows the item name, quantity, unit price and payment cost. The status column of
 * jf_item is always hidden.
 */
public class ZhuYuan_FY extends BaseAdapter {
	private ArrayList<ZhuYuanYiZhu> mHisRecipeList = new ArrayList<>();
	private LayoutInflater mInflater;
	private Context mContext;

	public ZhuYuan_FY(Context context, ArrayList<ZhuYuanYiZhu> hisRecipeList) {
		super();
		// The list is kept by reference, not copied. Changes appear after notifyDataSetChanged().
		mHisRecipeList = hisRecipeList;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * How many items are in the data set represented by this Adapter.
	 *
	 * @return Count of items.
	 */
	@Override
	public int getCount() {
		return mHisRecipeList.size();
	}

	/**
	 * Get the data item associated with the specified position in the data set.
	 *
	 * @param position Position of the item whose data we want within the adapter's
	 *                 data set.
	 * @return The data at the specified position.
	 */
	@Override
	public Object getItem(int position) {
		return mHisRecipeList.get(position);
	}

	/**
	 * Get the row id associated with the specified position in the list.
	 *
	 * @param position The position of the item within the adapter's data set whose
	 *                 row id we want.
	 * @return The id of the item at the specified position.
	 */
	@Override
	public long getItemId(int position) {
		// The row id equals the position, so ids shift when the list changes.
		return position;
	}

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set. You can either create a View manually or inflate it from an XML
	 * layout file. When the View is inflated, the parent View (GridView,
	 * ListView...) will apply layout params defined in the XML file. You can
	 * also create an entirely new view type and return it. The
	 * convertView/recycling mechanisme still works even in a multiple view
	 * layout.
	 *
	 * @param position    The position of the item within the adapter's data set of the
	 *                    item whose view we want.
	 * @param convertView The old view to reuse, if possible. Note: You should check
	 *                    that this view is non-null and of an appropriate type before
	 *                    using. If it is not possible to convert this view to display
	 *                    the correct data, this method can create a new view.
	 * @param parent      The parent that this view will eventually be attached to
	 */

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewTag tag;
		if (convertView == null) {
			tag = new ViewTag();
			// With a null parent, the root layout params of jf_item are not applied.
			convertView = mInflater.inflate(R.layout.jf_item, null);
			tag.name = (TextView) convertView.findViewById(R.id.jf_item_name);
			tag.num = (TextView) convertView.findViewById(R.id.jf_item_shuliang);
			tag.danjia = (TextView) convertView.findViewById(R.id.jf_item_danjia);
			tag.zhongjia = (TextView) convertView.findViewById(R.id.jf_item_zongjia);
			tag.zhuangtai = (TextView) convertView.findViewById(R.id.jf_item_zhuangtai);

			convertView.setTag(tag);
		} else {
			tag = (ViewTag) convertView.getTag();
		}

		tag.name.setText(mHisRecipeList.get(position).getItem_Name());
		// Appending "" forces the setText(CharSequence) overload. If these getters return int, a
		// bare value would pick setText(int) and be looked up as a string resource id.
		tag.num.setText(mHisRecipeList.get(position).getQTY() + "");
		tag.danjia.setText(mHisRecipeList.get(position).getUnit_Price() + "");
		tag.zhongjia.setText(mHisRecipeList.get(position).getPay_Cost() + "");
		// GONE also frees the column's space, and it is reapplied on every bind, including
		// recycled rows.
		tag.zhuangtai.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Caches the five TextViews of one jf_item row, so each is found only once per inflated view.
	 */
	class ViewTag {

		private TextView name;
		private TextView num;
		private TextView danjia;
		private TextView zhongjia;
		private TextView zhuangtai;
	}

}
