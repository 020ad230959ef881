/*
 * Shows a two-button confirmation dialog whose title, message and button labels are handed in
 * through setters before the view is built. onCreateView inflates the layout and initViews copies
 * the stored strings into it once, so the setters must run before the dialog is shown. Either
 * button reports the choice to the registered ConfirmListener as a boolean and then dismisses the
 * dialog.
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
public class AlertDialogFragment extends BaseItemClickDialogFragment implements View.OnClickListener {

    // 内容样式
    private TextView titleView;
    private TextView introduceView;
    private TextView cancelView;
    private TextView confirmView;

    // 传入参数
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;

    public void setOnConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Optional; when null, clicks still dismiss the dialog but nobody is told which button was
     * pressed.
     */
    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onConfirm(boolean isConfirm);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Taps outside close the dialog without going through onClick, so the listener is not
        // called for them.
        getDialog().setCanceledOnTouchOutside(true);

        View view = inflater.inflate(R.layout.dialog_alert, container);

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

    /**
     * 设置确定按钮和取消按钮
     *
     * @param cancelText  取消按钮文字
     * @param confirmText 确定按钮文字
     */
    public void setButtonTexts(String cancelText, String confirmText) {
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title_tv);
        introduceView = (TextView) view.findViewById(R.id.introduce_tv);
        cancelView = (TextView) view.findViewById(R.id.cancle_tv);
        confirmView = (TextView) view.findViewById(R.id.true_tv);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // An empty or null title falls back to a default prompt title, while empty button texts
        // leave the layout's own labels in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("提示");
        }
        introduceView.setText(content);

        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }

    }

    @Override
    public void onClick(View view) {
        boolean isConfirm = false; // 是否点击了确定
        // Ids other than the two buttons leave isConfirm false, so they are reported like a
        // cancel.
        switch (view.getId()) {
            case R.id.cancle_tv:
                isConfirm = false;
                break;
            case R.id.true_tv:
                isConfirm = true;
                break;
        }

        if (confirmListener != null) {
            confirmListener.onConfirm(isConfirm);
        }
        // Runs after the listener has been notified, for either button.
        dismiss();
    }
}
