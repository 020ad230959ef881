/*
 * Changes the user's password from the top bar's right text. submit checks, in order, that the
 * old, new and confirm fields are non-empty and that the new password equals the confirmation, and
 * stops at the first failure with a toast. Only when every check passes does it call
 * LawyerApi.editPassword with the old and new passwords. Success closes the screen; failure keeps
 * it open with a message.
 */
package com.sollalor.lawyerliving.business.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.LawyerApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.ui.activity.TranslucentBarsActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.TopBarView;

/**
 * 修改密码
 */

public class PswModifyActivity extends TranslucentBarsActivity implements View.OnClickListener {
    private TopBarView topBar;
    private EditText originalPwd;
    private EditText newPwd;
    private EditText confirmPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.top_bar);
        originalPwd = (EditText) findViewById(R.id.modify_psw_original);
        newPwd = (EditText) findViewById(R.id.modify_psw_new);
        confirmPwd = (EditText) findViewById(R.id.modify_psw_conform);
        // The right text is the only trigger for submit.
        topBar.rightText.setOnClickListener(this);
    }

    private void submit() {
        String originalPwdStr = originalPwd.getText().toString();
        if (TextUtils.isEmpty(originalPwdStr)) {
            Toast.makeText(PswModifyActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String newPwdStr = newPwd.getText().toString();
        if (TextUtils.isEmpty(newPwdStr)) {
            Toast.makeText(PswModifyActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String confirmPwdStr = confirmPwd.getText().toString();
        if (TextUtils.isEmpty(confirmPwdStr)) {
            Toast.makeText(PswModifyActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compared exactly, with no trimming; the confirmation is not sent to the server.
        if (!newPwdStr.equals(confirmPwdStr)) {
            Toast.makeText(PswModifyActivity.this, "新密码与确认密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        LawyerApi.getInstance().editPassword(this
                , originalPwdStr
                , newPwdStr
                , new OkHttpCallback(this, BaseBean.class) {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((BaseBean)o);
            }

            public void handleSuccess(BaseBean bean) {
                // The response body is not read; reaching onSuccess counts as success.
                Toast.makeText(PswModifyActivity.this, "恭喜，修改成功", Toast.LENGTH_SHORT).show();
                PswModifyActivity.this.finish();
            }

            @Override
            protected void onError(int code, String error) {
                // The base handling runs first, then the toast below.
                super.onError(code, error);
                // Example: an empty error gives the fallback text; a non-empty server error is
                // shown as it is.
                Toast.makeText(PswModifyActivity.this, TextUtils.isEmpty(error) ? "修改失败，请稍后重试" : error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_right_tv:
                submit();
                break;
        }
    }
}
