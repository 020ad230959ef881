/*
 * Lets the signed-in user type feedback and sends it through MessageApi.addComplaint. initViews
 * shows the current login's masked mobile number when there is a login. It also routes the top
 * bar's right text and the clear button to onClick, and keeps a character counter updated while
 * typing. Empty text is refused with a toast. On success the activity sets result code 33 and
 * finishes. On error it stays open with a toast, keeping the text so it can be sent again.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.MessageApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.business.login.bean.LoginBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.TopBarView;

/**
 * 我的 - 意见反馈
 */
public class FeedBackActivity extends TranslucentBarsActivity implements View.OnClickListener {

    private TopBarView topBar;

    private TextView phoneView;
    private EditText contentEdit;
    private ImageView cleanButton;

    private TextView numView;

    /**
     * Passed to setResult after a successful submit, so a caller that started this screen for a
     * result receives 33.
     */
    private final int resultCode = 33;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar);
        phoneView = (TextView) findViewById(R.id.feed_back_phone);
        contentEdit = (EditText) findViewById(R.id.feed_back_content);
        cleanButton = (ImageView) findViewById(R.id.feed_back_clean);
        numView = (TextView) findViewById(R.id.feed_back_num);

        LoginBean loginBean = UserSession.getLogin();
        // Without a login, the phone line keeps whatever text the layout gives it.
        if (loginBean != null) {
            phoneView.setText(Navigator.maskPhone(loginBean.getMobile()));
        }

        // onClick matches this view by the id topbar_right_tv, so that id in the top bar must stay
        // the same for submitting to work.
        topBar.rightText.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over 400, so 12 characters display as "12 / 400". The
                // watcher only reports the count and does not trim the text.
                numView.setText(s.length() + " / 400");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void submitFeedback() {
        String content = contentEdit.getText().toString();
        // Only zero-length text is refused; text made only of spaces is sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入您的意见或反馈", Toast.LENGTH_SHORT).show();
        } else {
            MessageApi.getInstance().addComplaint(this, content, new OkHttpCallback(this, BaseBean.class) {
                @Override
                public void onSuccess(Object o) {
                    onSubmitted((BaseBean) o);
                }

                public void onSubmitted(BaseBean bean) {
                    Toast.makeText(FeedBackActivity.this, "投诉成功", Toast.LENGTH_SHORT).show();
                    // The result is set before finish so it is delivered to the caller.
                    FeedBackActivity.this.setResult(resultCode);
                    FeedBackActivity.this.finish();
                }

                @Override
                protected void onError(int statusCode, String error) {
                    // The base callback's error handling runs before the toast.
                    super.onError(statusCode, error);
                    Toast.makeText(FeedBackActivity.this, "投诉失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_right_tv:
                submitFeedback();
                break;
            case R.id.feed_back_clean:
                // Clearing also fires onTextChanged, which resets the counter to "0 / 400".
                contentEdit.setText("");
                break;
        }
    }
}
