/*
 * A numeric field that regroups typed digits as 3-4-4 with spaces and reports the bare digits to a
 * listener. Each text change runs formatPhone, which strips spaces, rebuilds the grouping, writes
 * the text back and moves the cursor to the end. The ignoreTextChange flag makes the watcher skip
 * the change that this write-back itself triggers.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sollalor.lawyerliving.util.ValidateUtil;

public class PhoneEditText extends EditText {

    /**
     * Eleven digits plus the two grouping spaces.
     */
    private final int maxLength = 13;
    private OnInputListener inputListener;
    private boolean ignoreTextChange = false;

    public PhoneEditText(Context context) {
        super(context);
        initView();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // setText inside formatPhone triggers this callback again; the flag swallows that
                // one call so that formatting does not loop.
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }
                formatPhone(text.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void formatPhone(String value) {
        String temp = value.replaceAll(" ", "").trim();
        int length = temp.length();

        // For example, "13812345678" becomes "138 1234 5678" and "12345" becomes "123 45"; more
        // than 11 characters matches no branch, so the text is written back unchanged.
        if (length <= 3) {
            value = temp.trim();
        } else if (length <= 7) {
            value = temp.substring(0, 3).concat(" " + temp.substring(3, length));
        } else if (length <= 11) {
            String sub1 = temp.substring(0, 3);
            String sub2 = temp.substring(3, 7);
            String sub3 = temp.substring(7, length);
            value = sub1.concat(" " + sub2).concat(" " + sub3);
        }

        ignoreTextChange = true;
        setText(value);
        // The cursor always goes to the end, so an edit in the middle moves it there.
        setSelection(value.length());
        if (inputListener != null) {
            inputListener.onInput(value.replaceAll(" ", "").trim());
        }
    }

    /**
     * Returns the text without spaces, or "" when it is empty or only whitespace.
     */
    public String getTextOriginal() {
        return !TextUtils.isEmpty(getText().toString().trim()) ? getText().toString().trim()
                .replaceAll(" ", "") : "";
    }

    public boolean isValidPhone() {
        return ValidateUtil.validateTel(getTextOriginal());
    }

    public void setInputListener(OnInputListener listener) {
        inputListener = listener;
    }

    public interface OnInputListener {
        void onInput(String text);
    }
}
