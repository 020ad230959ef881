/*
 * Runs SMS login and then IM login, keeping its state in a singleton. init must be called first to
 * set up the static helper. smsLogin then starts the SMS flow: the sent-code callbacks report
 * timing, a verified code calls smsLogin again with the saved phone, and a successful login passes
 * the identifier and its user sig to imLogin. imLogin reports the final result to loginListener,
 * and refreshUserSig repeats the IM login with a refreshed sig.
 */
package com.sollalor.lawyerliving.business.live.login;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSRefreshUserSigListener;
import tencent.tls.platform.TLSSmsLoginListener;
import tencent.tls.platform.TLSUserInfo;

public class LoginManager {
    public static final String TAG = LoginManager.class.getSimpleName();
    // Tencent IM app credentials; fill in the app's own values before use.
    private static final int SDK_APP_ID = 0;
    /**
     * Passed as an int to the helper and as a string to TIMUser.
     */
    private static final int ACCOUNT_TYPE = 0;
    /**
     * Static and set only by init. smsLogin, getUserSig and refreshUserSig use it without a null
     * check, so init must run first; only getLastUserInfo returns null instead.
     */
    private static TLSLoginHelper helper;
    /**
     * Package-private so GuestLoginListener can reach it; every use checks for null, because
     * clearListeners empties it.
     */
    LoginListener loginListener;
    /**
     * Saved so the verify-code callback can call smsLogin again with the same number.
     */
    private String phone;
    private SmsCodeCallback smsCodeCallback;

    private LoginManager() {
    }

    /**
     * The instance is created on the first call to getInstance; class initialization makes that
     * creation thread-safe.
     */
    private static class InstanceHolder {
        private static LoginManager instance = new LoginManager();
    }

    public static LoginManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Replaces any earlier listeners instead of adding to them. Call clearListeners when the
     * caller goes away, otherwise the singleton keeps references to it.
     */
    public void setListeners(LoginListener loginListener, SmsCodeCallback smsCodeCallback) {
        this.loginListener = loginListener;
        this.smsCodeCallback = smsCodeCallback;
    }

    public void clearListeners() {
        loginListener = null;
        smsCodeCallback = null;
    }

    /**
     * Builds a TIMUser from the two numeric ids, as strings, and the identifier, then logs in.
     * Either outcome reaches loginListener if one is set.
     */
    final void imLogin(@NonNull final String identifier, @NonNull final String userSig) {
        TIMUser user = new TIMUser();
        user.setAccountType(String.valueOf(ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(SDK_APP_ID));
        user.setIdentifier(identifier);
        TIMManager.getInstance().
                login(SDK_APP_ID,
                        user,
                        userSig,
                        new TIMCallBack() {@Override
                            public void onError(int code, String desc) {
                            if (null != loginListener) {
                                loginListener.onLoginError(code, desc);
                            }
                        }

                            @Override
                            public void onSuccess() {
                            if (null != loginListener) {
                                loginListener.onLoginSuccess();
                            }
                        }
                        });
    }

    public void init(Context context) {
        // Every call replaces the shared helper.
        helper = TLSLoginHelper.getInstance().init(context, SDK_APP_ID, ACCOUNT_TYPE, "1.0");
        helper.setTimeOut(8000);
        helper.setLocalId(2052);
        helper.setTestHost("", true);
    }

    public void smsLogin(String phone) {
        this.phone = phone;
        // The result arrives through smsLoginListener, a field created with the instance.
        helper.TLSSmsLogin(phone, smsLoginListener);
    }

    public TLSUserInfo getLastUserInfo() {
        return (null != helper) ? helper.getLastUserInfo() : null;
    }

    public String getUserSig(String identifier) {
        return helper.getUserSig(identifier);
    }

    private TLSSmsLoginListener smsLoginListener = new TLSSmsLoginListener() {
        @Override
        public void OnSmsLoginAskCodeSuccess(int reaskDuration, int expireDuration) {
            if (null != smsCodeCallback) {
                // A first send and a resend both report to the same callback, with the durations
                // passed on unchanged.
                smsCodeCallback.onSmsCodeSent(reaskDuration, expireDuration);
            }
        }

        @Override
        public void OnSmsLoginReaskCodeSuccess(int reaskDuration, int expireDuration) {
            if (null != smsCodeCallback) {
                smsCodeCallback.onSmsCodeSent(reaskDuration, expireDuration);
            }
        }

        @Override
        public void OnSmsLoginVerifyCodeSuccess() {
            // Requires that an earlier smsLogin call stored the phone.
            smsLogin(phone);
        }

        @Override
        public void OnSmsLoginSuccess(TLSUserInfo tlsUserInfo) {
            imLogin(tlsUserInfo.identifier, getUserSig(tlsUserInfo.identifier));
        }

        @Override
        public void OnSmsLoginFail(TLSErrInfo tlsErrInfo) {
            if (null != loginListener) {
                loginListener.onLoginError(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
            }
        }

        @Override
        public void OnSmsLoginTimeout(TLSErrInfo tlsErrInfo) {
            if (null != loginListener) {
                loginListener.onLoginError(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
            }
        }
    };

    public void refreshUserSig() {
        // With no stored user the method does nothing and calls no listener.
        final TLSUserInfo tlsUserInfo = getLastUserInfo();
        if (null != tlsUserInfo) {
            helper.TLSRefreshUserSig(tlsUserInfo.identifier, new TLSRefreshUserSigListener() {
                @Override
                public void OnRefreshUserSigSuccess(TLSUserInfo tlsUserInfo) {
                    imLogin(tlsUserInfo.identifier, getUserSig(tlsUserInfo.identifier));
                }

                @Override
                public void OnRefreshUserSigFail(TLSErrInfo tlsErrInfo) {
                    // Failures and timeouts are only logged; loginListener is not told about them.
                    Log.w(TAG, "OnRefreshUserSigFail->" + tlsErrInfo.ErrCode + "|" + tlsErrInfo.Msg);
                }

                @Override
                public void OnRefreshUserSigTimeout(TLSErrInfo tlsErrInfo) {
                    Log.w(TAG, "OnRefreshUserSigTimeout->" + tlsErrInfo.ErrCode + "|" + tlsErrInfo.Msg);
                }
            });
        }
    }

    /**
     * Receives the final result of imLogin, as well as SMS and guest login errors.
     */
    public interface LoginListener {
        void onLoginSuccess();

        void onLoginError(int code, String message);
    }


    /**
     * Receives the two durations from the code-sent callbacks.
     */
    public interface SmsCodeCallback {
        void onSmsCodeSent(int delay, int expiration);
    }
}
