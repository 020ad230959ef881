/*
 * Binds a list of audit application records to rows of item_audit_apply, reusing each recycled
 * row's views through a ViewHolder stored as its tag. Each row shows the applicant's name or
 * masked mobile, the application date as month and day, the firm name when the adapter type is 1,
 * and a check box that mirrors the record's checked flag.
 */
package com.sollalor.lawyerliving.business.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.bean.AuditApplyBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.util.DateFormatUtils;

import java.util.List;

public class AuditApplyAdapter extends BaseAdapter {
	private Context context;
	private List<AuditApplyBean.ListBean> beans;
	/**
	 * Set by the constructor; only 1 shows the firm name column.
	 */
	private int type = -1;

	public AuditApplyAdapter(Context context, List<AuditApplyBean.ListBean> beans, int type) {
		this.context = context;
		this.type = type;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so a null list shows no rows and the caller's later
		// changes appear after notifyDataSetChanged.
		return null == beans ? 0 : beans.size();
	}

	@Override
	public Object getItem(int position) {
		return getBean(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only when the list has no recycled row to offer.
		if (null == view) {
			view = View.inflate(context, R.layout.item_audit_apply, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) view.findViewById(R.id.check_cb);
			holder.userNameText = (TextView) view.findViewById(R.id.user_name_tv);
			holder.timeText = (TextView) view.findViewById(R.id.time_tv);
			holder.lawyerNameText = (TextView) view.findViewById(R.id.lawyer_name_tv);
			holder.divider = view.findViewById(R.id.line);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		AuditApplyBean.ListBean bean = getBean(position);

		String userName = bean.getUsername();
		// Applicants without a user name are shown by their mobile number, masked.
		if (!TextUtils.isEmpty(userName)) {
			holder.userNameText.setText(userName);
		} else {
			holder.userNameText.setText(Navigator.maskPhone(bean.getMobile()));
		}

		if (type == 1) {
			holder.lawyerNameText.setText(bean.getFirmname());
			holder.lawyerNameText.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the firm column's space in the row.
			holder.lawyerNameText.setVisibility(View.INVISIBLE);
		}

		holder.timeText.setText(DateFormatUtils.formatMonthDay(bean.getAppliedtime()));
		// Set on every bind, because a recycled row still carries the previous record's check
		// state.
		holder.checkBox.setChecked(bean.isChecked());

		// Only the last row hides its divider, e.g. with 3 records only position 2 does.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		return view;
	}

	public AuditApplyBean.ListBean getBean(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	static class ViewHolder {
		private CheckBox checkBox;
		private TextView userNameText;
		private TextView timeText;
		private TextView lawyerNameText;
		private View divider;
	}

}
