/*
 * Feeds the popup's ListView from an ArrayList of TypeBean, showing each name in an item_dialog
 * row and reusing recycled rows through a tagged holder. setTypes replaces the data and notifies
 * the view so it redraws.
 */
package com.sollalor.lawyerliving.ui.fragment.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;

import java.util.ArrayList;

public class TypeListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<TypeBean> types;

	public TypeListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Starts empty, so getCount and getTypes work before setTypes is first called.
		this.types = new ArrayList<>();
	}

	public void setTypes(ArrayList<TypeBean> data) {
		// Null empties the list currently held instead of storing null; if a caller's list was
		// passed in earlier, that same list object is the one cleared.
		if (null == data) {
			types.clear();
		} else {
			// The caller's list is kept by reference, not copied, so later changes the caller
			// makes to it are seen here too.
			types = data;
		}
		notifyDataSetChanged();
	}

	public ArrayList<TypeBean> getTypes() {
		return types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (null == convertView) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.item_dialog, null);
			holder.label = (TextView) convertView.findViewById(R.id.item_dialog_content);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		TypeBean bean = types.get(position);
		holder.label.setText(bean.getName());

		return convertView;
	}

	static class ItemHolder {
		TextView label;
	}
}
