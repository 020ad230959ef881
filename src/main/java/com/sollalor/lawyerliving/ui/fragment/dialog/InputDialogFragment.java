/*
 * Shows a dialog with an emoji-capable text field, pre-filled through setTitleAndContent, and
 * hands the entered text to InputListener when confirmed. Title and content must be set before the
 * view is created, since initViews copies them once. An empty input on confirm keeps the dialog
 * open with a toast; cancel or a filled-in confirm dismisses it.
 */
package com.sollalor.lawyerliving.ui.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.view.EmojiEditText;

/**
 * 输入框Fragment
 */
public class InputDialogFragment extends BaseItemClickDialogFragment implements View.OnClickListener {

    // 内容样式
    private TextView titleView;
    private EmojiEditText inputView;
    private TextView cancelView;
    private TextView confirmView;

    // 传入参数
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;

    public void setOnConfirmListener(InputListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Optional; when null, a confirm just closes the dialog.
     */
    private InputListener confirmListener;

    public interface InputListener {
        void onInput(String content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        View view = inflater.inflate(R.layout.dialog_input, container);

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
        inputView = (EmojiEditText) view.findViewById(R.id.input_et);
        cancelView = (TextView) view.findViewById(R.id.cancle_tv);
        confirmView = (TextView) view.findViewById(R.id.true_tv);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // An empty or null title falls back to a default prompt title.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("提示");
        }
        // Pre-fills the field; the user edits this text before confirming.
        inputView.setText(content);

        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }

    }

    @Override
    public void onClick(View view) {

        // The confirm case falls through into default, so a successful confirm notifies the
        // listener and then dismisses just like cancel.
        switch (view.getId()) {
            case R.id.true_tv:
                // 输入为空时提示，不关闭对话框
                if (TextUtils.isEmpty(inputView.getText().toString())) {
                    Toast.makeText(activity, "请输入账户名", Toast.LENGTH_SHORT).show();
                    // This break skips the dismiss below, leaving the dialog open for another try.
                    break;
                }
                if (confirmListener != null) {
                    confirmListener.onInput(inputView.getText().toString());
                }
                // 继续执行关闭
            default:
                dismiss();
                break;
        }
    }
}
