/*
 * Shows a full-screen popup anchored at the bottom that lists TypeBean entries supplied by a
 * subclass through getData. The constructor runs onInit, initViews and bindData in that order, and
 * bindData fills the adapter that initViews creates. Tapping an item passes it to the listener
 * together with a caller-given position, then dismisses the popup. The listener is either the
 * hosting activity, when it implements OnTypeSelectedListener, or one set later. show dims the
 * activity window and dismiss restores it.
 */
package com.sollalor.lawyerliving.ui.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;

import java.util.ArrayList;

public abstract class ListPopupDialog extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String logTag = ListPopupDialog.class.getSimpleName();

	/**
	 * Set in init when the activity implements the interface, and replaced by
	 * setOnTypeSelectedListener.
	 */
	private OnTypeSelectedListener listener;
	public Activity activity;

	private TypeListAdapter adapter;

	private View contentView;
	private View outsideView;
	private ListView listView;
	private TextView cancelView;

	/**
	 * Caller-given index passed back to the listener in place of the tapped row's index; it stays
	 * 0 unless setOnTypeSelectedListener sets it.
	 */
	private int position;

	public ListPopupDialog(Activity activity) {
		super(activity);
		init(activity);
	}

	private void init(Activity activity) {
		this.activity = activity;
		if (activity instanceof OnTypeSelectedListener) {
			listener = (OnTypeSelectedListener) activity;
		}
		// These hooks run inside the superclass constructor, so a subclass's own field
		// initializers have not run yet when onInit and getData are called.
		onInit();
		initViews();
		bindData();
	}

	private void initViews() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.popup_dialog, null);
		// Match-parent size makes the popup cover the screen; taps outside the list land on
		// dialog_outside, which dismisses it.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(contentView);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.AnimationBottomFad);

		outsideView = contentView.findViewById(R.id.dialog_outside);
		listView = (ListView) contentView.findViewById(R.id.dialog_listview);
		cancelView = (TextView) contentView.findViewById(R.id.dialog_cancel);

		adapter = new TypeListAdapter(activity);
		listView.setAdapter(adapter);

		outsideView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		cancelView.setOnClickListener(this);
	}

	protected void onInit() {
	}

	protected void bindData() {
		// A null result from getData leaves the adapter with an empty list instead of failing.
		adapter.setTypes(getData());
	}

	protected abstract ArrayList<TypeBean> getData();

	/**
	 * Does nothing if the popup is already showing. The activity is dimmed to half alpha 150 ms
	 * later if the popup is still showing then, and dismiss restores full alpha.
	 */
	public void show(View parent) {
		if (!isShowing()) {
			hideKeyboard(parent);
			showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// dim the activity after the popup has started showing
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// dismissed within the 150 ms: dismiss has already restored the alpha
					if (!isShowing()) {
						return;
					}
					WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
					lp.alpha = 0.5f;
					activity.getWindow().setAttributes(lp);
				}
			}, 150);
		}
	}

	/**
	 * Hides the soft keyboard for the given view's window, but only when the input method manager
	 * reports itself active.
	 */
	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Cancel, outside taps and item clicks all end here, so the activity is always brought
		// back to full alpha.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_outside:
			case R.id.dialog_cancel:
				dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row index points into the adapter's list; an empty or null list only logs an
		// error.
		ArrayList<TypeBean> data = adapter.getTypes();
		if (null != data && data.size() > 0) {
			if (null != listener) {
				// For example, after setOnTypeSelectedListener(2, l), tapping row 0 calls
				// l.onItemSelected(2, data.get(0)).
				listener.onItemSelected(this.position, data.get(position));
			}
		} else {
			Log.e(logTag, "item data ERROR!!!");
		}
		// Dismisses whether or not a listener received the item.
		dismiss();
	}

	public void setOnTypeSelectedListener(int position, OnTypeSelectedListener listener) {
		this.position = position;
		this.listener = listener;
	}

	public interface OnTypeSelectedListener {
		void onItemSelected(int position, TypeBean type);
	}
}
