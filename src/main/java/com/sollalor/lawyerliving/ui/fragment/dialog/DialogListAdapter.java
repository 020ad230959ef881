/*
 * Binds a list of TypeBean entries to rows inflated from item_list_dialog_view, each showing the
 * bean's name. Recycled rows keep their looked-up views in a holder stored as the row's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.sollalor.lawyerliving.ui.fragment.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;

import java.util.List;

public class DialogListAdapter extends BaseAdapter {

	private Context context;
	private List<TypeBean> types;

	public DialogListAdapter(Context context, List<TypeBean> types) {
		this.context = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView never asks getView for a position in
		// it.
		return null == types ? 0 : types.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemHolder holder;
		// A fresh row is inflated and its views are looked up once; a recycled row already carries
		// its holder as the tag.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_list_dialog_view, null);
			holder = new ListItemHolder();
			holder.label = (TextView) convertView.findViewById(R.id.item_tv);
			holder.divider = convertView.findViewById(R.id.line_view);
			convertView.setTag(holder);
		} else {
			holder = (ListItemHolder) convertView.getTag();
		}

		TypeBean bean = types.get(position);

		holder.label.setText(bean.getName());
		holder.label.setEnabled(true);

		return convertView;
	}

	/**
	 * Holds the child views of one row and is attached to that row with setTag.
	 */
	static class ListItemHolder {
		TextView label;
		View divider;
	}
}
