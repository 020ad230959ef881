/*
 * A lazily created singleton that stores one public LoginStateListener set through setListener.
 * The listener interface declares no methods.
 */
package com.sollalor.lawyerliving.business.live.login;

public class LoginStateHolder {
    private static final String TAG = LoginStateHolder.class.getSimpleName();
    public LoginStateListener listener;

    private static class InstanceHolder {
        private static LoginStateHolder instance = new LoginStateHolder();
    }

    private LoginStateHolder() {
    }

    public static LoginStateHolder getInstance() {
        return InstanceHolder.instance;
    }

    public interface LoginStateListener {

    }

    public void setListener(LoginStateListener listener) {
        this.listener = listener;
    }
}
