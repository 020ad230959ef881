/*
 * Base for dialog fragments that report a chosen item: it gives subclasses a listener slot to
 * report a choice through onSelect, and its onCreate applies the shared dialog style and caches
 * the hosting Activity.
 */
package com.sollalor.lawyerliving.ui.fragment.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sollalor.lawyerliving.R;

/**
 * 带条目点击回调的对话框基类
 */
public abstract class BaseItemClickDialogFragment extends DialogFragment {
    /**
     * Stays 0 unless a subclass or caller sets it. It is passed back as the first onSelect
     * argument.
     */
    protected int position;
    protected Activity activity;

    public interface ItemClickListener {
        void onSelect(int position, int tag, Object data);
    }

    /**
     * Null until setOnItemClickListener is called; a later call replaces it, so only one listener
     * is kept.
     */
    protected ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(android.app.DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        // activity stays null until onCreate has run.
        activity = getActivity();
    }
}
