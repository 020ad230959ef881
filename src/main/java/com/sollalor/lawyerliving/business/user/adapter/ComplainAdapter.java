/*
 * Backs a list of complaints, each row showing the creation date, a status label and the message
 * text. The adapter starts with its own empty list, and setComplains swaps in a new one and then
 * calls notifyDataSetChanged to redraw. Rows are recycled through a ViewHolder kept as the view
 * tag.
 */
package com.sollalor.lawyerliving.business.user.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.bean.ComplainBean;
import com.sollalor.lawyerliving.util.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ComplainAdapter extends BaseAdapter {
	private Activity activity;
	private List<ComplainBean.Complain> complains;

	/**
	 * Starts with an empty list, so getCount is 0 before any data arrives.
	 */
	public ComplainAdapter(Activity activity, Handler handler) {
		this.activity = activity;
		this.complains = new ArrayList<>();
	}

	/**
	 * Null empties the list held now, which after an earlier call is the caller's own list; a
	 * non-null list is kept by reference, not copied.
	 */
	public void setComplains(List<ComplainBean.Complain> cs) {
		if (null == cs) {
			this.complains.clear();
		} else {
			this.complains = cs;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == complains ? 0 : complains.size();
	}

	@Override
	public Object getItem(int position) {
		return getComplain(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == view) {
			view = View.inflate(activity, R.layout.item_complain, null);
			holder = new ViewHolder();
			holder.timeText = (TextView) view.findViewById(R.id.item_complain_time);
			holder.statusText = (TextView) view.findViewById(R.id.item_complain_status);
			holder.contentText = (TextView) view.findViewById(R.id.item_complain_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ComplainBean.Complain complain = complains.get(position);
		// Creation time is shown as a date only, after a fixed label, with the pattern yyyy-MM-dd.
		holder.timeText.setText("时间：" + DateFormatUtils.formatWithPattern("yyyy-MM-dd", complain.getCreatedtime()));

		int status = complain.getStype();
		// Only stype 1 counts as resolved and disables the label; every other value shows as in
		// progress.
		if (status == 1) {// 已解决
			holder.statusText.setEnabled(false);
			holder.statusText.setText("已解决");
		} else {
			holder.statusText.setEnabled(true);
			holder.statusText.setText("处理中");
		}

		holder.contentText.setText(complain.getMsg());

		return view;
	}

	public ComplainBean.Complain getComplain(int position) {
		return complains.get(position);
	}

	static class ViewHolder {
		private TextView timeText;
		private TextView statusText;
		private TextView contentText;
	}
}
