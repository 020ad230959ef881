/*
 * A search bar made of a text field and a search button. Tapping the button passes the field's
 * text to the listener and then hides the soft keyboard. With no listener set, the tap does
 * nothing, not even closing the keyboard.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalor.lawyerliving.R;

public class SearchView extends RelativeLayout implements View.OnClickListener {

    private EmojiEditTextForSingleLine searchEt;
    private TextView searchTv;

    /**
     * Public, so it can also be set directly; null turns the button into a no-op.
     */
    public OnSearchClickListener searchClickListener;

    private void initView(Context context) {
        View root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.search_view, this);
        searchEt = (EmojiEditTextForSingleLine) root.findViewById(R.id.search_et);
        searchTv = (TextView) root.findViewById(R.id.search_tv);
        searchTv.setOnClickListener(this);
    }
    
    public SearchView(Context context) {
        super(context);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_tv:
            if (searchClickListener != null) {
                // The text is passed as typed, without trimming, and may be empty.
                String keyword = searchEt.getText().toString();
                searchClickListener.onSearch(keyword);
                hideKeyboard(v);
            }
            break;
        default:
            break;
        }
    }

    private void hideKeyboard(View v) {
        // isActive asks whether the input method is active at all; if it is, the keyboard is
        // hidden for the window that holds the clicked button.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        searchClickListener = listener;
    }

    public interface OnSearchClickListener {
        void onSearch(String keyword);
    }
}
