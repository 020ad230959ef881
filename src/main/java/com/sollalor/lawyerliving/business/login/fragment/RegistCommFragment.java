/*
 * Registration form: the user enters a phone number, asks for an SMS code, picks a province and
 * city in RegionActivity, sets a password and submits. sendCheckNum and register each show the
 * activity's loading indicator and clear it in their callbacks. A successful send starts a
 * one-minute CountDownTimer that locks the send button, and a successful registration finishes the
 * activity. The region choice comes back through onActivityResult, which fills parentRegion,
 * childRegion, areaId and cityId for the registration request.
 */
package com.sollalor.lawyerliving.business.login.fragment;

import android.app.Fragment;
import android.content.Intent;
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
import com.sollalor.lawyerliving.business.login.activity.RegionActivity;
import com.sollalor.lawyerliving.business.login.bean.Region;
import com.sollalor.lawyerliving.ui.Navigator;
import com.sollalor.lawyerliving.ui.activity.BaseActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.view.EmojiEditText;
import com.sollalor.lawyerliving.view.EmojiEditTextForSingleLine;
import com.sollalor.lawyerliving.view.PhoneEditText;

import java.util.HashMap;
import java.util.Map;

public class RegistCommFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and kept across view recreations; onCreateView detaches it from any old parent
     * before returning it.
     */
    private View rootView;

    private PhoneEditText phoneNumEt;
    private EmojiEditTextForSingleLine checkNumEt;
    private TextView sendCheckNumTv;
    private TextView regionTv;
    private EmojiEditText pwdEt;
    private TextView commitTv;

    /**
     * Rebuilt on every onCreateView and cancelled in onDestroyView; only startCountDown starts it.
     */
    private CountDownTimer countDownTimer;

    /**
     * The last province and city picked. They are passed back to RegionActivity as the current
     * selection and stay null until the first pick.
     */
    private Region parentRegion;
    private Region childRegion;

    /**
     * Tags the RegionActivity launch so that onActivityResult can recognise its reply.
     */
    private final int regionRequestCode = 0x100;

    /**
     * A value of -1 means not yet chosen. register rejects the form while either id is negative,
     * and onActivityResult sets both from the picked regions.
     */
    private int areaId = -1, cityId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_regist_comm, container, false);

            bindViews(rootView);

            setListeners();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Unlike the recovery screen, creating the view sends nothing; a code is requested only
        // when the send button is tapped.
        createCountDownTimer();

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
        phoneNumEt = (PhoneEditText) rootView.findViewById(R.id.phone_num_et);
        checkNumEt = (EmojiEditTextForSingleLine) rootView.findViewById(R.id.check_num_et);
        sendCheckNumTv = (TextView) rootView.findViewById(R.id.send_check_num_tv);
        regionTv = (TextView) rootView.findViewById(R.id.comm_region);
        pwdEt = (EmojiEditText) rootView.findViewById(R.id.pwd_et);
        commitTv = (TextView) rootView.findViewById(R.id.commit_tv);
    }

    private void setListeners() {
        commitTv.setOnClickListener(this);
        sendCheckNumTv.setOnClickListener(this);

        regionTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_tv:
                register();
                break;

            case R.id.send_check_num_tv:
                sendCheckNum();
                break;

            case R.id.comm_region: {
                // The current selection goes in as extras named parent and child; both are null
                // the first time the picker opens.
                Intent intent = new Intent(getActivity(), RegionActivity.class);
                intent.putExtra("parent", parentRegion);
                intent.putExtra("child", childRegion);

                // The fragment's own startActivityForResult is called, so the reply is delivered
                // to this fragment's onActivityResult.
                startActivityForResult(intent, regionRequestCode);
            }
            break;
        }
    }

    private void startCountDown() {
        sendCheckNumTv.setClickable(false);
        sendCheckNumTv.setEnabled(false);

        countDownTimer.start();
    }

    private void createCountDownTimer() {
        final String sendText = MyApplication.getInstance().getResources().getString(R.string.string_btn_send_checknum);
        // 60,000 ms with 1,000 ms ticks; each tick shows the whole seconds left, followed by the
        // send-text string.
        countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick locks the button again, so it stays unusable until onFinish.
                sendCheckNumTv.setClickable(false);
                sendCheckNumTv.setEnabled(false);

                // The cast applies before the integer division. For example, 42,700 ms left gives
                // 42, which is shown as 42 followed by the send-text string.
                int secondsLeft = (int) millisUntilFinished / 1000;
                sendCheckNumTv.setText(secondsLeft + sendText);
            }

            @Override
            public void onFinish() {
                // Unlocks the button and restores the verification label; onDestroyView also calls
                // this directly.
                sendCheckNumTv.setClickable(true);
                sendCheckNumTv.setEnabled(true);

                sendCheckNumTv.setText(MyApplication.getInstance().getResources().getString(R.string.string_btn_verification_no));
            }
        };
    }

    private void sendCheckNum() {
        Navigator.hideKeyboard(getActivity(), phoneNumEt);

        // Read before the check, but only sent once the number passes isValidPhone.
        final String phoneNum = phoneNumEt.getTextOriginal();

        if (!phoneNumEt.isValidPhone()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.string_tips_phone_error), Toast.LENGTH_SHORT).show();
            return;
        }

        ((BaseActivity) getActivity()).showLoading("发送中...", true);

        // The code request goes through resendSms. The countdown starts only on success, so a failed
        // send leaves the button usable.
        UserApi.getInstance().resendSms(getActivity(),
                phoneNum,
                new OkHttpCallback<BaseBean>(getActivity(), BaseBean.class) {
                    @Override
                    public void onSuccess(BaseBean obj) {
                        handleResult(obj);
                    }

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

                        Toast.makeText(getActivity(), "短信发送失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void register() {
        Navigator.hideKeyboard(getActivity(), phoneNumEt);

        final String phoneNum = phoneNumEt.getTextOriginal();
        String checkNum = checkNumEt.getText().toString();
        String pwd = pwdEt.getText().toString();

        // The fields are checked in order: phone, code, region, password. The first failure shows
        // its toast and returns with no request made.
        if (!phoneNumEt.isValidPhone()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.string_tips_phone_error), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(checkNum)) {
            Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        // Either id still at -1 means no region has been picked yet.
        if (areaId < 0 || cityId < 0) {
            Toast.makeText(getActivity(), "请选择地区", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        ((BaseActivity) getActivity()).showLoading("注册中...", true);

        // The form is sent as a string map. Ids become decimal strings, so an areaId of 12 is sent
        // as 12 in text, and type is always 0 from this screen.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        params.put("code", checkNum);
        params.put("type", "0");
        params.put("areaid", String.valueOf(areaId));
        params.put("cityid", String.valueOf(cityId));
        params.put("password", pwd);

        UserApi.getInstance().register(getActivity(),
                params,
                new OkHttpCallback<BaseBean>(getActivity(), BaseBean.class) {
                    @Override
                    public void onSuccess(BaseBean obj) {
                        handleResult(obj);
                    }

                    public void handleResult(BaseBean baseBean) {
                        ((BaseActivity) getActivity()).hideLoading();

                        Toast.makeText(getActivity(), "注册成功,请登录", Toast.LENGTH_SHORT).show();

                        // A successful registration closes the activity, ending this screen.
                        getActivity().finish();
                    }

                    @Override
                    protected void onError(int errorCode, String errMsg) {
                        // The screen was left while this ran (its calls are cancelled then).
                        if (getActivity() == null) {
                            return;
                        }
                        ((BaseActivity) getActivity()).hideLoading();

                        // Error code 2005 gets a fixed message; every other code shows the errMsg
                        // passed to the callback.
                        if (errorCode == 2005) {
                            Toast.makeText(getActivity(), "手机号已注册，请登录", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the region request is handled; replies with any other request code are ignored.
        switch (requestCode) {
            case regionRequestCode:
                // Only result code 0x101 is accepted. Any other result, such as backing out of the
                // picker, keeps the previous selection and ids.
                if (resultCode == 0x101) {
                    // On a 0x101 result, data must carry Region extras named province and city;
                    // both are read and dereferenced below.
                    parentRegion = (Region) data.getSerializableExtra("province");
                    childRegion = (Region) data.getSerializableExtra("city");

                    // The label joins the two names with a hyphen, so province A and city B show
                    // as A-B.
                    regionTv.setText(parentRegion.getName() + "-" + childRegion.getName());

                    // These ids replace the -1 defaults and are what register sends as areaid and
                    // cityid.
                    areaId = parentRegion.getId();
                    cityId = childRegion.getId();
                }
                break;
        }
    }
}
