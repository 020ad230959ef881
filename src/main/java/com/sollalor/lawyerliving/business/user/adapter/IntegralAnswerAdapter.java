/*
 * Shows the points question-and-answer entries given at construction, each row giving an entry's
 * title and content text. Rows reuse their views through a ViewHolder stored as the view tag.
 */
package com.sollalor.lawyerliving.business.user.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.business.user.bean.IntegralAnswerBean;

import java.util.List;

/**
 * 积分问答
 */
public class IntegralAnswerAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Set only by the constructor and held by reference; null shows no rows.
	 */
	private List<IntegralAnswerBean> answers;

	public IntegralAnswerAdapter(Activity activity, List<IntegralAnswerBean> beans) {
		this.activity = activity;
		this.answers = beans;
	}

	@Override
	public int getCount() {
		return null == answers ? 0 : answers.size();
	}

	@Override
	public Object getItem(int position) {
		return getAnswer(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and view lookups run only for new rows; recycled rows reuse the holder.
		if (null == view) {
			view = View.inflate(activity, R.layout.item_integral_answer, null);
			holder = new ViewHolder();
			holder.answerText = (TextView) view.findViewById(R.id.answer_tv);
			holder.contentText = (TextView) view.findViewById(R.id.content_tv);
			holder.divider = view.findViewById(R.id.line);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		IntegralAnswerBean bean = getAnswer(position);
		// Title and content are written on every bind, so a recycled row never keeps an earlier
		// entry's text.
		holder.answerText.setText(bean.getTitle());
		holder.contentText.setText(bean.getContent());

		return view;
	}

	public IntegralAnswerBean getAnswer(int position) {
		return answers.get(position);
	}

	static class ViewHolder {
		private TextView answerText;
		private TextView contentText;
		private View divider;
	}
}
