/*
 * Applies the EmojiEditText filter to a one-line field whose keyboard shows a Done key. Before
 * each change the text is saved. A change that brings in a rejected char gets a toast, the saved
 * text back and the cursor at the end. The restoring flag marks the change that setText itself
 * fires.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

public class EmojiEditTextForSingleLine extends EditText {

    private Context context;

    private boolean skipNextChange = false;

    private String lastText;
    private int lastSelection;
    private boolean restoring;

    public EmojiEditTextForSingleLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public EmojiEditTextForSingleLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public EmojiEditTextForSingleLine(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Done as the action key, text kept on one line, and plain text input.
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Only edits made outside a restore are saved, so the text put back is the last
                // one that passed the check.
                if (!restoring) {
                    lastSelection = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (skipNextChange) {
                    skipNextChange = false;
                    return;
                }
                /*跳过一次自身变化*/
                if (!restoring) {
                    String input = s.toString();

                    if (containsEmoji(input)) {
                        // Set before setText, which calls this watcher again at once. That nested
                        // onTextChanged sees restoring true and clears it instead of checking.
                        restoring = true;
                        Toast.makeText(context, "暂不支持输入表情符号", Toast.LENGTH_SHORT).show();
                        setText(lastText);
                        CharSequence text = getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                } else {
                    restoring = false;
                }

            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * An empty string returns false; the first rejected char returns true at once.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isValidChar(codePoint)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Accepted chars are NUL, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to 0xFFFD. A surrogate half
     * such as 0xD800 falls outside these ranges, so characters above U+FFFF are rejected.
     */
    private static boolean isValidChar(char codePoint) {
        return (codePoint == 0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
