/*
 * A loading overlay like the loading dialog but sized to the whole screen: onCreateView builds a
 * transparent, undimmed window, and onActivityCreated stretches the root view to the screen's
 * width and height. The message and cancelability come from the newInstance arguments. Outside
 * taps never dismiss it; Back and the back view close it only when cancelable.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.util.DisplayUtils;

/**
 * 定义一个Loading对话框样式,覆盖当前视图
 */
public class LoadingViewFragment extends DialogFragment {
    private TextView contentView;
    private String message = "加载中...";
    private View rootView;
    private boolean cancelable;

    private LinearLayout loadingLayout;
    private TextView noDataView;
    private View backView;


    /**
     * onCreate reads both values from these arguments, so instances should be created here.
     */
    public static LoadingViewFragment newInstance(String msg, boolean cancelable) {
        LoadingViewFragment fragment = new LoadingViewFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putBoolean("cancel", cancelable);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        cancelable = getArguments().getBoolean("cancel");
        // A missing "msg" sets message to null, so the layout's own text stays.
        message = getArguments().getString("msg");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        getDialog().getWindow().setDimAmount(0); // 背景不变暗
        // Fixed to false, unlike the loading dialog; here cancelable only governs Back and the
        // back view.
        getDialog().setCanceledOnTouchOutside(false);
        // 设置标题不显示
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        rootView = inflater.inflate(R.layout.fragment_loading_view, container);

        initViews();

        // 不可取消时屏蔽Dialog的返回事件
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes Back only while not cancelable; otherwise the key falls through to
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    private void initViews() {
        backView = rootView.findViewById(R.id.loading_view_back);
        noDataView = (TextView) rootView.findViewById(R.id.loading_view_no_data);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_view_loading_layout);
        contentView = (TextView) rootView.findViewById(R.id.loading_dialog_content);
        if (!TextUtils.isEmpty(message)) {
            contentView.setText(message);
        }

        // The back view dismisses only when cancelable; otherwise the tap is ignored.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Screen size is applied here because onCreateView has already built rootView by this
        // stage; the params are changed in place and then set again so the view lays out at the
        // new size.
        int w = DisplayUtils.getScreenWidth(getActivity());
        int h = DisplayUtils.getScreenHeight(getActivity());

        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height = h;
        params.width = w;
        rootView.setLayoutParams(params);

    }


}
