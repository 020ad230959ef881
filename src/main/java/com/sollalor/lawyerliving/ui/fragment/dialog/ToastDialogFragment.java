/*
 * Shows a one-button notice with a title and message set through setTitleAndContent before the
 * view is built; its button reports true to ToastConfirmListener and closes the dialog.
 */
package com.sollalor.lawyerliving.ui.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;

/**
 * 弹框Fragment
 */
public class ToastDialogFragment extends BaseItemClickDialogFragment implements View.OnClickListener {

    // 内容样式
    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;

    // 传入参数
    private String title;
    private String content;
    private String buttonText;

    public void setOnConfirmListener(ToastConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

    /**
     * Optional; without it the button just dismisses.
     */
    private ToastConfirmListener listener;

    public interface ToastConfirmListener {
        void onConfirm(boolean isConfirm);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps close the notice without reaching onClick, so the listener is not told.
        getDialog().setCanceledOnTouchOutside(true);

        View view = inflater.inflate(R.layout.dialog_toast, container);

        initViews(view);
        return view;
    }

    /**
     * 设置标题和内容
     */
    public void setTitleAndContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title_tv);
        contentView = (TextView) view.findViewById(R.id.introduce_tv);
        confirmView = (TextView) view.findViewById(R.id.back_tv);
        confirmView.setOnClickListener(this);

        // Empty title and button text fall back to default labels, unlike the alert dialog, which
        // keeps the layout's button labels.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("提示信息");
        }

        if (!TextUtils.isEmpty(buttonText)) {
            confirmView.setText(buttonText);
        } else {
            confirmView.setText("确 定");
        }
        // Content is set as given, with no fallback.
        contentView.setText(content);
    }

    @Override
    public void onClick(View view) {
        // Only the button has this click listener, so every call here is a button tap and reports
        // true.
        if (listener != null) {
            listener.onConfirm(true);
        }
        dismiss();
    }
}
