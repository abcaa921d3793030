package com.dorrorix.dlibrary.f_hospital.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrorix.dlibrary.Bean.YiZhu;
import com.dorrorix.dlibrary.R;
import com.dorrorix.dlibrary.Service.Public.PublicMethod;

import java.util.ArrayList;

public class QY_Adapter extends BaseAdapter {
	private ArrayList<YiZhu> mHisRecipeList = new ArrayList<>();
	private LayoutInflater mInflater;
	private Context mContext;

	public QY_Adapter(Context context, ArrayList<YiZhu> hisRecipeList) {
		super();
		// The caller's list is stored by reference, not copied. Later changes to it show only
		// after notifyDataSetChanged().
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
	 * @param position
	 *            Position of the item whose data we want within the adapter's
	 *            data set.
	 * @return The data at the specified position.
	 */
	@Override
	public Object getItem(int position) {
		return mHisRecipeList.get(position);
	}

	/**
	 * Get the row id associated with the specified position in the list.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set whose
	 *            row id we want.
	 * @return The id of the item at the specified position.
	 */
	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable when the list is reordered or
		// changed.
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
	 * @param position
	 *            The position of the item within the adapter's data set of the
	 *            item whose view we want.
	 * @param convertView
	 *            The old view to reuse, if possible. Note: You should check
	 *            that this view is non-null and of an appropriate type before
	 *            using. If it is not possible to convert this view to display
	 *            the correct data, this method can create a new view.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 */

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewTag tag;
		// Inflation and the findViewById lookups run only for a new row. A recycled row gets its
		// views back from the ViewTag set as its tag.
		if (convertView == null) {
			tag = new ViewTag();
			// With a null parent, the layout params of the root element in qy_item are not
			// applied.
			convertView = mInflater.inflate(R.layout.qy_item, null);
			tag.name = (TextView) convertView.findViewById(R.id.qy_item_name);
			tag.pinci = (TextView) convertView.findViewById(R.id.qy_item_cishu);
			tag.yongliang = (TextView) convertView.findViewById(R.id.qy_item_shuliang);
			tag.fanqianhou = (TextView) convertView.findViewById(R.id.qy_item_time);
			tag.zhuangtai = (TextView) convertView.findViewById(R.id.qy_item_zhuangtai);

			convertView.setTag(tag);
		} else {
			tag = (ViewTag) convertView.getTag();
		}

		tag.name.setText(mHisRecipeList.get(position).getITEM_NAME());
		tag.pinci.setText(mHisRecipeList.get(position).getFREQUENCY_NAME());
		// The dose and the unit are joined with no separator.
		tag.yongliang.setText(mHisRecipeList.get(position).getONCE_DOSE() + mHisRecipeList.get(position).getONCE_UNIT());
		tag.fanqianhou.setText(mHisRecipeList.get(position).getUSAGE_NAME());
		//0.未取药1.未取药2.已取药3.作废
		String status = mHisRecipeList.get(position).getSTATUS();

		// Codes "0" and "1" both show as not yet collected. Only "2" uses the Choice_True colour,
		// and any unknown code shows "--". Every branch sets both the text and the colour, so a
		// recycled row never keeps the previous row's state.
		if(status.equals("0")){
			tag.zhuangtai.setText("未取药");
			tag.zhuangtai.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_False));
		}else if(status.equals("1")){
			tag.zhuangtai.setText("未取药");
			tag.zhuangtai.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_False));
		}else if(status.equals("2")){
			tag.zhuangtai.setText("已取药");
			tag.zhuangtai.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_True));
		}else if(status.equals("3")){
			tag.zhuangtai.setText("作废");
			tag.zhuangtai.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_False));
		}else{
			tag.zhuangtai.setText("--");
			tag.zhuangtai.setTextColor(PublicMethod.GetColor(mContext,R.color.Choice_False));
		}
		return convertView;
	}

	/**
	 * Holds the five TextViews of one qy_item row, so each is looked up only once per inflated
	 * view.
	 */
	class ViewTag {

		private TextView name;
		private TextView pinci;
		private TextView yongliang;
		private TextView fanqianhou;
		private TextView zhuangtai;
	}

}
