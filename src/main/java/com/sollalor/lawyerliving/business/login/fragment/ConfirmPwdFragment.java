/*
 * Second step of password recovery. When its view is created, it requests a verification SMS for
 * the phone number held by the hosting LostPwdActivity. The user then enters the code and a new
 * password, and both are submitted. A one-minute CountDownTimer locks the send button. The timer
 * is rebuilt each time the view is created and starts only after a send succeeds. Both network
 * calls show the activity's loading indicator and hide it in their callbacks, and a successful
 * password change finishes the activity.
 */
package com.sollalor.lawyerliving.business.login.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.lawyerliving.MyApplication;
import com.sollalor.lawyerliving.R;
import com.sollalor.lawyerliving.api.UserApi;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.business.login.activity.LostPwdActivity;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.activity.BaseActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.EmojiEditText;
import com.sollalor.lawyerliving.view.EmojiEditTextForSingleLine;

public class ConfirmPwdFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and kept across view recreations, so the bound widget fields below keep
     * pointing at the same views.
     */
    private View rootView;

    private EmojiEditTextForSingleLine checkNumEt;
    private TextView sendCheckNumTv;
    private EmojiEditText pwdEt;
    private TextView nextTv;

    /**
     * Rebuilt on every onCreateView and cancelled in onDestroyView; only startCountDown starts it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Copied from LostPwdActivity.phone on each onCreateView and used for both the code request
     * and the password change; LostPwdFragment writes that field before switching fragments.
     */
    public String phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are set up only on the first creation; later calls reuse the kept
        // rootView as it was.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_confirm_pwd, container, false);

            bindViews(rootView);

            setListeners();
        }

        // A kept rootView may still be attached to its previous container, and Android will not
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // The host must be LostPwdActivity; any other host makes this cast throw
        // ClassCastException.
        phone = ((LostPwdActivity) getActivity()).phone;

        // The timer is created before sendCheckNum so that startCountDown, run from the success
        // handler, finds it.
        createCountDownTimer();

        // A code is requested every time the view is created, without a tap, so coming back to
        // this screen sends another SMS.
        sendCheckNum();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is made with the view, so it stops with the view. A countdown cut short frees
        // the kept button as the timer's end does, so the next view can send a code again.
        countDownTimer.cancel();
        if (!sendCheckNumTv.isEnabled()) {
            countDownTimer.onFinish();
        }
    }

    private void bindViews(View rootView) {
        checkNumEt = (EmojiEditTextForSingleLine) rootView.findViewById(R.id.check_num_et);
        sendCheckNumTv = (TextView) rootView.findViewById(R.id.send_check_num_tv);

        pwdEt = (EmojiEditText) rootView.findViewById(R.id.pwd_et);
        nextTv = (TextView) rootView.findViewById(R.id.next_tv);
    }

    private void setListeners() {
        nextTv.setOnClickListener(this);
        sendCheckNumTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_check_num_tv:
                sendCheckNum();
                break;

            case R.id.next_tv:
                resetPassword();
                break;
        }
    }

    private void startCountDown() {
        // Locks the button at once, before the first tick arrives, so a second tap cannot start
        // another send.
        sendCheckNumTv.setClickable(false);
        sendCheckNumTv.setEnabled(false);

        countDownTimer.start();
    }

    private void createCountDownTimer() {
        final String sendText = MyApplication.getInstance().getResources().getString(R.string.string_btn_send_checknum);
        // 60,000 ms in total with a tick every 1,000 ms, so the label counts down about sixty
        // times before onFinish.
        countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick locks the button again, so it stays unusable for the whole minute.
                sendCheckNumTv.setClickable(false);
                sendCheckNumTv.setEnabled(false);

                // The cast applies to millisUntilFinished before the integer division. For
                // example, 59,400 ms gives 59, which is shown as 59 followed by the send-text
                // string.
                int secondsLeft = (int) millisUntilFinished / 1000;
                sendCheckNumTv.setText(secondsLeft + sendText);
            }

            @Override
            public void onFinish() {
                // Unlocks the button and replaces the seconds label with the verification string;
                // onDestroyView also calls this directly.
                sendCheckNumTv.setClickable(true);
                sendCheckNumTv.setEnabled(true);

                sendCheckNumTv.setText(MyApplication.getInstance().getResources().getString(R.string.string_btn_verification_no));
            }
        };
    }

    private void sendCheckNum() {
        Navigator.hideKeyboard(getActivity(), checkNumEt);

        ((BaseActivity) getActivity()).showLoading("发送中...", true);

        // Requests a code for the stored phone. The countdown starts only in the success handler,
        // so a failed send leaves the button usable.
        UserApi.getInstance().retrievePassword(getActivity(),
                phone,
                new OkHttpCallback<BaseBean>(getActivity(), BaseBean.class) {
                    @Override
                    public void onSuccess(BaseBean obj) {
                        handleResult(obj);
                    }

                    // Clears the loading indicator, confirms the send with a toast and locks the
                    // button for one minute.
                    public void handleResult(BaseBean baseBean) {
                        ((BaseActivity) getActivity()).hideLoading();

                        Toast.makeText(getActivity(), "短信发送成功，请注意查收", Toast.LENGTH_SHORT).show();

                        // start count down
                        startCountDown();
                    }

                    @Override
                    protected void onError(int errorCode, String errMsg) {
                        // The screen was left while this ran (its calls are cancelled then).
                        if (getActivity() == null) {
                            return;
                        }
                        ((BaseActivity) getActivity()).hideLoading();

                        // The button was never locked on this path, so the user can tap it again
                        // to retry.
                        Toast.makeText(getActivity(), "短信发送失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void resetPassword() {
        Navigator.hideKeyboard(getActivity(), checkNumEt);

        String checkNum = checkNumEt.getText().toString();
        String pwd = pwdEt.getText().toString();

        // The fields are checked in order, code first and then password; the first empty one shows
        // its toast and returns before any request is made.
        if (TextUtils.isEmpty(checkNum)) {
            Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        ((BaseActivity) getActivity()).showLoading("发送中...", true);

        // Sends the phone, the entered code and the new password as separate arguments in one
        // request.
        UserApi.getInstance().changePassword(getActivity(),
                phone,
                checkNum,
                pwd,
                new OkHttpCallback<BaseBean>(getActivity(), BaseBean.class) {
                    @Override
                    public void onSuccess(BaseBean obj) {
                        handleResult(obj);
                    }

                    public void handleResult(BaseBean baseBean) {
                        ((BaseActivity) getActivity()).hideLoading();

                        Toast.makeText(getActivity(), "密码修改成功，请登录", Toast.LENGTH_SHORT).show();

                        // A successful change closes the activity, which ends the recovery flow.
                        getActivity().finish();
                    }

                    @Override
                    protected void onError(int errorCode, String errMsg) {
                        // The screen was left while this ran (its calls are cancelled then).
                        if (getActivity() == null) {
                            return;
                        }
                        ((BaseActivity) getActivity()).hideLoading();

                        Toast.makeText(getActivity(), "密码修改失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
