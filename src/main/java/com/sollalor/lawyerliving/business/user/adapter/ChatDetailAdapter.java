/*
 * Binds chat messages to item_chat_detail rows, each holding a left and a right message panel plus
 * a time label formatted by RelativeTimeUtils. Records with user type 2 are drawn in the right
 * panel with the logged-in account's avatar from UserSession.getLogin(); any other type goes in
 * the left panel with an empty image URL. Row views are recycled through a ViewHolder kept as the
 * view tag.
 */
package com.sollalor.lawyerliving.business.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.bean.ChatDetailBean;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.util.RelativeTimeUtils;
import com.sollalor.lawyerliving.util.image.ImageLoaderUtils;

import java.util.List;

public class ChatDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; a null list counts as zero rows.
	 */
	private List<ChatDetailBean.ListBean> chats;

	public ChatDetailAdapter(Context context, List<ChatDetailBean.ListBean> chats) {
		this.context = context;
		this.chats = chats;
	}

	@Override
	public Object getItem(int position) {
		return getChat(position);
	}

	@Override
	public int getCount() {
		return null == chats ? 0 : chats.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Lookups run once per inflated row; recycled rows reuse the cached holder.
		if (null == view) {
			view = View.inflate(context, R.layout.item_chat_detail, null);
			holder = new ViewHolder();
			holder.timeText = (TextView) view.findViewById(R.id.time_tv);

			holder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
			holder.leftHead = (ImageView) view.findViewById(R.id.leftHead);
			holder.leftMessage = (TextView) view.findViewById(R.id.leftMessage);

			holder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
			holder.rightHead = (ImageView) view.findViewById(R.id.rightHead);
			holder.rightMessage = (TextView) view.findViewById(R.id.rightMessage);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ChatDetailBean.ListBean bean = getChat(position);

		holder.timeText.setText(RelativeTimeUtils.formatRelativeTime(bean.getCreatedtime()));

		// Both panels are hidden first because a recycled row may still show its previous
		// message's panel; exactly one is then made visible.
		holder.leftPanel.setVisibility(View.GONE);
		holder.rightPanel.setVisibility(View.GONE);
		// Only type 2 goes right; every other value, including unknown ones, goes left.
		if (2 == bean.getUsertype()) {// 我的消息
			holder.rightPanel.setVisibility(View.VISIBLE);

			// 头像
			ImageLoaderUtils.display(UserSession.getLogin().getImageurl(), holder.rightHead);

			holder.rightMessage.setText(bean.getContent());
		} else {
			holder.leftPanel.setVisibility(View.VISIBLE);
			// 头像
			ImageLoaderUtils.display("", holder.leftHead);

			holder.leftMessage.setText(bean.getContent());
		}

		return view;
	}

	public ChatDetailBean.ListBean getChat(int position) {
		// Throws for positions outside the list, as List.get does; callers pass positions below
		// getCount().
		return chats.get(position);
	}

	static class ViewHolder {
		TextView timeText;

		RelativeLayout leftPanel;
		ImageView leftHead;
		TextView leftMessage;

		RelativeLayout rightPanel;
		ImageView rightHead;
		TextView rightMessage;
	}
}
