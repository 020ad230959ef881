/*
 * Shows the login screen: a phone field, a password field, and links to password recovery and
 * registration, which hand off to Navigator. Tapping login checks both inputs, then starts a
 * UserSession.AutoLoginTask behind a loading indicator. On success it runs a user info load,
 * returns result code 89 with refreshType set to 1, and finishes. On failure it hides the
 * indicator, shows a retry toast and stays open.
 */
package com.sollalor.lawyerliving.business.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.bean.AutoLoginBean;
import com.sollalor.lawyerliving.business.login.bean.LoginBean;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.view.EmojiEditText;
import com.sollalor.lawyerliving.view.PhoneEditText;

/**
 * 登录界面
 */
public class LoginActivity extends TranslucentBarsActivity implements View.OnClickListener {

    private RelativeLayout keyboardLayout;
    private RelativeLayout logoLayout;
    private PhoneEditText phoneEdit;
    private EmojiEditText pwdEdit;
    private TextView loginButton;
    private TextView lostPwdView;
    private TextView registerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_PAN shifts the window when the soft keyboard opens instead of resizing the
        // layout, so the focused input stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // initViews must come first, because initListeners attaches listeners to the views it
        // looks up; the other order would hit null fields.
        initViews();
        initListeners();
    }

    @Override
    protected boolean shouldFitSystemWindows() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.color_empty);
    }

    private void initViews() {
        keyboardLayout = (RelativeLayout) findViewById(R.id.keyboard_rl);
        logoLayout = (RelativeLayout) findViewById(R.id.login_logo_rl);

        phoneEdit = (PhoneEditText) findViewById(R.id.phone_num_et);
        pwdEdit = (EmojiEditText) findViewById(R.id.pwd_et);

        loginButton = (TextView) findViewById(R.id.login_tv);
        lostPwdView = (TextView) findViewById(R.id.lost_pwd_tv);
        registerView = (TextView) findViewById(R.id.register_tv);
    }

    private void initListeners() {
        lostPwdView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in initListeners send clicks here, so other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.login_tv:
                attemptLogin();
                break;
            case R.id.lost_pwd_tv:
                Navigator.toLostPwd(this);
                break;
            case R.id.register_tv:
                Navigator.toRegister(this);
                break;
        }
    }

    /**
     * 尝试登录
     */
    private void attemptLogin() {
        // The keyboard is hidden before any check, so it closes whether validation fails or the
        // request starts.
        Navigator.hideKeyboard(this, phoneEdit);
        // The phone number comes from getTextOriginal on PhoneEditText, while the password is
        // taken exactly as typed.
        String phone = phoneEdit.getTextOriginal();
        String pwd = pwdEdit.getText().toString();
        // The phone is checked before the password, so each tap shows at most one toast; an
        // invalid phone hides an empty-password error.
        if (!phoneEdit.isValidPhone()) {
            Toast.makeText(this, getResources().getString(R.string.string_tips_phone_error), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            // Both callbacks call hideLoading, so the indicator is closed on success and on error.
            showLoading("登录中...", true);
            AutoLoginBean data = new AutoLoginBean(phone, pwd);
            UserSession.AutoLoginTask task = new UserSession.AutoLoginTask(this, data, new UserSession.AutoLoginTask.LoginCallback() {
                @Override
                public void onLoginSuccess(LoginBean bean) {
                    hideLoading();
                    new Navigator.UserInfoLoader(LoginActivity.this, true, null).load();
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

                    // The launching intent is reused as the result, so the caller gets back its
                    // own extras plus refreshType 1.
                    Intent intent = getIntent();
                    intent.putExtra("refreshType", 1);
                    setResult(89, intent);
                    finish();
                }

                @Override
                public void onLoginError(int status, String msg) {
                    // The status code and server message are dropped; the user always sees the
                    // same generic retry text.
                    hideLoading();
                    Toast.makeText(LoginActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
            // login() starts the request; the callbacks above run later, after attemptLogin has
            // returned.
            task.login();
        }
    }
}
