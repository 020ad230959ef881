/*
 * Stand-in for the Tencent TLS sign-in SDK: the login helper, written from its callers (LoginManager,
 * TlsLoginManager), with only the members they use. It stands in for a sign-in service: settings
 * are taken and not used, an SMS login and a signature refresh succeed (reported on the main
 * looper, as the service would answer later) and the user becomes the last user.
 */
package tencent.tls.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TLSLoginHelper {

    private static final TLSLoginHelper instance = new TLSLoginHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TLSUserInfo lastUserInfo;

    private TLSLoginHelper() {
    }

    public static TLSLoginHelper getInstance() {
        return instance;
    }

    public TLSLoginHelper init(Context context, long sdkAppId, int accountType, String appVersion) {
        return this;
    }

    public void setTimeOut(int timeoutMillis) {
    }

    public void setLocalId(int localeId) {
    }

    public void setTestHost(String host, boolean isTest) {
    }

    public void TLSSmsLogin(String phone, final TLSSmsLoginListener listener) {
        final TLSUserInfo userInfo = new TLSUserInfo(phone);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                lastUserInfo = userInfo;
                listener.OnSmsLoginSuccess(userInfo);
            }
        });
    }

    public void TLSRefreshUserSig(String identifier, final TLSRefreshUserSigListener listener) {
        final TLSUserInfo userInfo = new TLSUserInfo(identifier);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                lastUserInfo = userInfo;
                listener.OnRefreshUserSigSuccess(userInfo);
            }
        });
    }

    public TLSUserInfo getLastUserInfo() {
        return lastUserInfo;
    }

    /**
     * 签名：本替身不校验，给空串
     */
    public String getUserSig(String identifier) {
        return "";
    }

    /**
     * 不是最近登录的用户就要登录
     */
    public boolean needLogin(String identifier) {
        return lastUserInfo == null || !lastUserInfo.identifier.equals(identifier);
    }
}
