/*
 * Receives the result of a guest login. Success continues into an IM login through LoginManager
 * with a user sig; a failure or a timeout goes to the login listener.
 */
package com.sollalor.lawyerliving.business.live.login;

import tencent.tls.platform.TLSErrInfo;
import tencent.tls.platform.TLSGuestLoginListener;
import tencent.tls.platform.TLSUserInfo;

class GuestLoginListener implements TLSGuestLoginListener {
    /**
     * Assigned from within the package; each callback dereferences it without a null check.
     */
    LoginManager loginManager;
    @Override
    public void OnGuestLoginSuccess(TLSUserInfo tlsUserInfo) {
        loginManager.imLogin(tlsUserInfo.identifier, loginManager.getUserSig(tlsUserInfo.identifier));
    }

    @Override
    public void OnGuestLoginFail(TLSErrInfo tlsErrInfo) {
        if (null != loginManager.loginListener) {
            loginManager.loginListener.onLoginError(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
        }
    }

    @Override
    public void OnGuestLoginTimeout(TLSErrInfo tlsErrInfo) {
        if (null != loginManager.loginListener) {
            loginManager.loginListener.onLoginError(tlsErrInfo.ErrCode, tlsErrInfo.Msg);
        }
    }
}
