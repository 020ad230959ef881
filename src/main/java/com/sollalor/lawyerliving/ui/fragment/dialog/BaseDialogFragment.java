/*
 * Base for full-screen styled dialogs: onCreate picks a black no-title theme, and onCreateView
 * removes the title, gives the window a translucent black background and lets outside taps dismiss
 * it. It then hands view building to the subclass through createContentView.
 */
package com.sollalor.lawyerliving.ui.fragment.dialog;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 用户对话框基类
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Dialog黑色主题
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    /**
     * The 0x88 alpha used below is 136 of 255, about 53 percent opaque black.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // 设置标题不显示
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置背景半透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0x88, 0x00, 0x00, 0x00)));
        // 设置点击外侧区域，Dialog消失
        getDialog().setCanceledOnTouchOutside(true);
        // Subclasses inflate and return their own content; the window setup above has already run
        // by then, so they need not repeat it.
        return createContentView(inflater, container, savedInstanceState);
    }

    /**
     * 创建对话框内容
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

}
