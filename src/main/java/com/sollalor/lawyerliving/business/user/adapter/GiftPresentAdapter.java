/*
 * Backs a list of gift records, each row showing the gift title, the record's user name or masked
 * mobile, the time to the minute and the points value. setGifts replaces the data and calls
 * notifyDataSetChanged to redraw. Rows reuse their views through a ViewHolder kept as the view
 * tag.
 */
package com.sollalor.lawyerliving.business.user.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.bean.GiftReceivedBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftPresentAdapter extends BaseAdapter {
	private Activity activity;
	private List<GiftReceivedBean.GiftReceived> gifts;

	/**
	 * Starts with an empty list, so no rows show until setGifts is called.
	 */
	public GiftPresentAdapter(Activity activity, Handler handler) {
		this.activity = activity;
		this.gifts = new ArrayList<>();
	}

	/**
	 * Null empties the list held now, which may be one passed in earlier; a non-null list is kept
	 * by reference, not copied.
	 */
	public void setGifts(List<GiftReceivedBean.GiftReceived> gs) {
		if (null == gs) {
			this.gifts.clear();
		} else {
			this.gifts = gs;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == gifts ? 0 : gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return getGift(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the row positions.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == view) {
			view = View.inflate(activity, R.layout.item_gift_present, null);
			holder = new ViewHolder();
			holder.typeText = (TextView) view.findViewById(R.id.item_gift_present_type);
			holder.nameText = (TextView) view.findViewById(R.id.item_gift_present_name);
			holder.timeText = (TextView) view.findViewById(R.id.item_gift_present_time);
			holder.conversionText = (TextView) view.findViewById(R.id.item_gift_present_conversion);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		GiftReceivedBean.GiftReceived gift = gifts.get(position);

		holder.typeText.setText(gift.getTitle());

		String name = gift.getUsername();
		// Falls back to the masked mobile number when the record has no user name.
		if (!TextUtils.isEmpty(name)) {
			holder.nameText.setText(name);
		} else {
			holder.nameText.setText(Navigator.maskPhone(gift.getMobile()));
		}

		// Shown to the minute with the pattern yyyy-MM-dd HH:mm.
		holder.timeText.setText(DateFormatUtils.formatWithPattern("yyyy-MM-dd HH:mm", gift.getCreatedtime()));

		// Points get a fixed suffix, e.g. integral 50 shows as 50积分.
		holder.conversionText.setText(gift.getIntegral() + "积分");

		return view;
	}

	public GiftReceivedBean.GiftReceived getGift(int position) {
		return gifts.get(position);
	}

	static class ViewHolder {
		private TextView typeText;
		private TextView nameText;
		private TextView timeText;
		private TextView conversionText;
	}
}
