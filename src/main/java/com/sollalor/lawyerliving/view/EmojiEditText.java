/*
 * An EditText that rejects any char outside a fixed set of accepted UTF-16 ranges, which catches
 * emoji. A TextWatcher saves the text before each edit. If an edit brings in a rejected char, it
 * shows a toast, puts the saved text back and moves the cursor to the end. The restoring flag
 * marks the nested change that this setText itself fires.
 */
package com.sollalor.lawyerliving.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 禁止输入表情符号
 */
public class EmojiEditText extends EditText {

    private Context context;

    private boolean skipNextChange = false;

    private String lastText;
    private int lastSelection;
    private boolean restoring;

    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initWatcher();
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWatcher();
    }

    public EmojiEditText(Context context) {
        super(context);
        this.context = context;
        initWatcher();
    }

    private void initWatcher() {
        addTextChangedListener(new TextWatcher() {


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
                        // setText re-enters this watcher at once. beforeTextChanged skips saving
                        // while restoring is true, and the nested onTextChanged takes the else
                        // branch and clears the flag, so checking resumes with the next edit.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saved on each edit made outside a restore, so a rejected edit can fall back to
                // the last accepted text.
                if (!restoring) {
                    lastSelection = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks one UTF-16 char at a time and returns true at the first rejected one. An empty string
     * gives false.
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
     * Characters above U+FFFF are stored as two chars in 0xD800 to 0xDFFF, which no range here
     * accepts, so emoji above U+FFFF are caught by their first half. Control chars other than NUL,
     * tab, LF and CR are rejected too.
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
