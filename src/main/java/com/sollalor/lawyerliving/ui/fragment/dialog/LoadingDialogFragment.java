/*
 * Shows a transparent, undimmed loading message whose text and cancelability come from the
 * arguments set by newInstance. When not cancelable, outside taps do nothing and the key listener
 * swallows Back, so the user cannot close it those ways.
 */
package com.sollalor.lawyerliving.ui.fragment.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;

/**
 * 定义一个Loading对话框样式
 */
public class LoadingDialogFragment extends DialogFragment {
    private TextView contentView;
    private String message = "加载中...";
    private View rootView;
    private boolean cancelable;

    /**
     * onCreate reads both values from the arguments, so fragments should be created through this
     * factory.
     */
    public static LoadingDialogFragment newInstance(String msg, boolean cancelable) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putBoolean("cancel", cancelable);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; a missing "msg" sets message to null, replacing the default
        // text.
        cancelable = getArguments().getBoolean("cancel");
        message = getArguments().getString("msg");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        // FLAG_DIM_BEHIND is set but the amount is 0, so what lies behind stays at full
        // brightness.
        getDialog().getWindow().setDimAmount(0); // 背景不变暗
        getDialog().setCanceledOnTouchOutside(cancelable);
        // 设置标题不显示
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        rootView = inflater.inflate(R.layout.loading_dialog, container);

        initViews();

        // 不可取消时屏蔽Dialog的返回事件
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes Back while not cancelable; any other key, or Back when
                // cancelable, goes to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    private void initViews() {
        contentView = (TextView) rootView.findViewById(R.id.loading_dialog_content);
        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            contentView.setText(message);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
