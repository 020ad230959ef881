/*
 * Stand-in for the Tencent TLS sign-in SDK: SMS login listener, written from its caller (LoginManager).
 */
package tencent.tls.platform;

public interface TLSSmsLoginListener {
    void OnSmsLoginAskCodeSuccess(int reaskDuration, int expireDuration);

    void OnSmsLoginReaskCodeSuccess(int reaskDuration, int expireDuration);

    void OnSmsLoginVerifyCodeSuccess();

    void OnSmsLoginSuccess(TLSUserInfo userInfo);

    void OnSmsLoginFail(TLSErrInfo errInfo);

    void OnSmsLoginTimeout(TLSErrInfo errInfo);
}
