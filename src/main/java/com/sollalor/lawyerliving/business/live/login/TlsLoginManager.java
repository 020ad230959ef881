/*
 * Lazy singleton that initialises the TLS login helper and logs into IM with the credentials saved
 * in UserSession. tryAutoLogin logs in only when needsLogin finds no last TLS user or the helper
 * reports that one is needed. The IM identifier is "zb" plus the saved mobile number, and the
 * stored usersign is the signature. The login result goes to whatever callback is set when the SDK
 * answers, so setCallback must come before tryAutoLogin for the result to be seen.
 */
package com.sollalor.lawyerliving.business.live.login;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sollalor.lawyerliving.business.login.bean.LoginBean;
import com.sollalor.lawyerliving.ui.UserSession;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import tencent.tls.platform.TLSLoginHelper;
import tencent.tls.platform.TLSUserInfo;

/**
 * TLS SDK 初始化与 IM 自动登录管理
 */
public class TlsLoginManager {

    private static TlsLoginManager instance;
    /**
     * Static and assigned only when the first instance is created, so every helper call depends on
     * getInstance having run once.
     */
    private static TLSLoginHelper loginHelper;
    private LoginCallback callback;

    public interface LoginCallback {
        void onLoginError(int code, String msg);
        void onLoginSuccess();
    }

    private TlsLoginManager(Context context) {
        initHelper(context);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static TlsLoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new TlsLoginManager(context);
        }
        return instance;
    }

    private void initHelper(Context context) {
        loginHelper = TLSLoginHelper.getInstance().init(context,
                1400022299L,
                9626,
                "1.0");
        loginHelper.setTimeOut(8000);
        loginHelper.setLocalId(2052);
        loginHelper.setTestHost("", true);
    }

    private void loginWithSavedUser() {
        LoginBean userInfo = UserSession.getLogin();
        // With no saved login, nothing is attempted and neither callback method is ever called.
        if (userInfo != null) {
            // IM 账号标识为 "zb" 加手机号
            String mobile = "zb" + userInfo.getMobile();
            String usersign = userInfo.getUsersign();
            loginIm(mobile, usersign);
        }
    }

    private void loginIm(@NonNull String userId, @NonNull String userSig) {
        TIMUser user = new TIMUser();
        // The account type and app id are the same constants passed to the TLS helper in
        // initHelper, here given as strings.
        user.setAccountType(String.valueOf(9626));
        user.setAppIdAt3rd(String.valueOf(1400022299));
        user.setIdentifier(userId);

        TIMManager.getInstance().login(
                1400022299,
                user,
                userSig,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        // The callback is read when the SDK answers, so clearCallback called
                        // earlier makes the result be dropped.
                        if (callback != null) {
                            callback.onLoginError(code, desc);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onLoginSuccess();
                        }
                    }
                });
    }

    public void tryAutoLogin() {
        if (needsLogin()) {
            loginWithSavedUser();
        }
    }

    public boolean needsLogin() {
        TLSUserInfo info = getLastUserInfo();
        // getLastUserInfo returns null when the helper is missing, so the short-circuit means
        // needLogin is never called on a null helper.
        return info == null || loginHelper.needLogin(info.identifier);
    }

    public TLSUserInfo getLastUserInfo() {
        return loginHelper != null ? loginHelper.getLastUserInfo() : null;
    }

    public void setCallback(@NonNull LoginCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }
}
