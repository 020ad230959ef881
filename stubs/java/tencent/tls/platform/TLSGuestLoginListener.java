/*
 * Stand-in for the Tencent TLS sign-in SDK: guest login listener, written from its implementer (GuestLoginListener).
 */
package tencent.tls.platform;

public interface TLSGuestLoginListener {
    void OnGuestLoginSuccess(TLSUserInfo userInfo);

    void OnGuestLoginFail(TLSErrInfo errInfo);

    void OnGuestLoginTimeout(TLSErrInfo errInfo);
}
