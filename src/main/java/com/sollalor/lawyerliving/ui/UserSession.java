/*
 * Keeps the signed-in state as static fields backed by CacheManager entries: the LoginBean under
 * "LOGIN_BEAN", the UserBean under "USER_BEAN" and the auto-login credentials under "AUTO_LOGIN".
 * Getters return the in-memory value, or else load it from the cache and keep it, so a saved value
 * survives a restart. AutoLoginTask logs in with stored credentials and, on success, saves both
 * the credentials and the returned login.
 */
package com.sollalor.lawyerliving.ui;

import android.app.Activity;
import android.content.Context;

import com.sollalor.lawyerliving.MyApplication;
import com.sollalor.lawyerliving.api.UserApi;
import com.sollalor.lawyerliving.bean.AutoLoginBean;
import com.sollalor.lawyerliving.bean.UserBean;
import com.sollalor.lawyerliving.business.login.bean.LoginBean;
import com.sollalor.lawyerliving.util.StringCipher;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.util.storage.CacheManager;

/**
 * description: 用户session，管理用户登陆状态
 */
public class UserSession {
    /**
     * In-memory copy read first by getLogin; null means not loaded yet or logged out.
     */
    private static LoginBean currentLogin;
    private static UserBean currentUser;

    // 登陆相关

    // 清空当前用户（注销之后调用）
    public static void clearSession() {
        // Saving null clears each cache entry and the in-memory copies, so the getters return null
        // afterwards.
        saveAutoLogin(null);
        saveLogin(null);
        saveUser(null);
    }

    // 保存自动登陆信息
    public static void saveAutoLogin(AutoLoginBean loginBean) {
        if (loginBean != null) {
            // 将密码和手机号加密保存
            loginBean.setPwd(StringCipher.encrypt(loginBean.getPwd()));
            loginBean.setMobile(StringCipher.encrypt(loginBean.getMobile()));
        }
        CacheManager.getInstance(MyApplication.getAppContext()).saveObject(loginBean, "AUTO_LOGIN");
    }

    // 读取自动登陆信息
    public static AutoLoginBean loadAutoLogin() {
        AutoLoginBean loginBean = null;
        // Any failure, such as a wrong stored type or a decrypt error, gives null instead of
        // throwing.
        try {
            Object obj = CacheManager.getInstance(MyApplication.getAppContext()).loadObject("AUTO_LOGIN");
            if (obj != null) {
                loginBean = (AutoLoginBean) obj;
                // 获取密码并解密
                loginBean.setPwd(StringCipher.decrypt(loginBean.getPwd()));
                loginBean.setMobile(StringCipher.decrypt(loginBean.getMobile()));
            }
        } catch (Exception ignore) {
            loginBean = null;
        }
        return loginBean;
    }

    // 保存登陆信息
    public static void saveLogin(final LoginBean login) {
        currentLogin = login;
        // Memory is updated at once, so getLogin sees the new value immediately. The cache write
        // runs on a new thread; a cleared login is written at once, or getLogin would read the old
        // one back from the cache before the thread has run.
        if (login == null) {
            CacheManager.getInstance(MyApplication.getInstance()).saveObject(null, "LOGIN_BEAN");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                CacheManager.getInstance(MyApplication.getInstance()).saveObject(login, "LOGIN_BEAN");
            }
        }).start();
    }

    // 获取登陆信息
    public static LoginBean getLogin() {
        // Once a login is loaded from the cache, it stays in memory until saveLogin replaces it.
        if (currentLogin != null) {
            return currentLogin;
        } else {
            // 从缓存中获取LoginBean
            Object bean = CacheManager.getInstance(MyApplication.getInstance()).loadObject("LOGIN_BEAN");
            if (bean != null) {
                currentLogin = (LoginBean) bean;
                return currentLogin;
            }
        }
        return null;
    }

    // 判断用户是否登陆
    public static boolean isLoggedIn() {
        if (getLogin() == null) {
            return false;
        }
        return true;
    }

    // 判断用户是否已经登陆，未登陆则跳转到登陆页
    public static boolean checkLoggedIn(Activity from) {
        // With no login, opens the login screen for result (0x58) and returns false so the caller
        // can stop.
        if (!UserSession.isLoggedIn()) {
            Navigator.toLogin(from);
            return false;
        } else {
            return true;
        }
    }

    // 获取律师id
    public static Integer getLawyerId() {
        if (getLogin() != null) {
            // Without a login, the id returned is 1.
            return Integer.valueOf(getLogin().getLawyerid());
        } else {
            return Integer.valueOf(1);
        }
    }

    // 判断是不是律师
    public static boolean isLawyer() {
        if (getLogin() != null) {
            // Only type 1 counts as a lawyer; no login gives false.
            if (getLogin().getType() == 1) {
                return true;
            }
        }
        return false;
    }

    // 保存用户信息
    public static void saveUser(UserBean bean) {
        currentUser = bean;
        // Unlike saveLogin, this writes the cache on the calling thread.
        CacheManager.getInstance(MyApplication.getInstance()).saveObject(bean, "USER_BEAN");
    }

    // 获取用户信息
    public static UserBean getUser() {
        if (currentUser != null) {
            return currentUser;
        } else {
            Object bean = CacheManager.getInstance(MyApplication.getInstance()).loadObject("USER_BEAN");
            if (bean != null) {
                currentUser = (UserBean) bean;
                return currentUser;
            }
        }
        return null;
    }


    // 实现自动登陆, 登陆成功后会保存session
    public static class AutoLoginTask {
        private Context context;
        private LoginCallback callback;
        private AutoLoginBean loginBean;

        // 登陆回调函数
        public interface LoginCallback {
            void onLoginError(int error, String statusMessage);
            void onLoginSuccess(LoginBean bean);
        }

        public AutoLoginTask(Context context, AutoLoginBean login, LoginCallback callback) {
            this.context = context;
            this.callback = callback;
            this.loginBean = login;
        }

        public void login() {
            // loginBean must hold plain values, as loadAutoLogin returns them decrypted.
            UserApi.getInstance().login(context, loginBean.getMobile(), loginBean.getPwd(), new OkHttpCallback<LoginBean>(context, LoginBean.class) {

                @Override
                public void onSuccess(LoginBean response) {
                    handleLogin(response);
                }

                public void handleLogin(LoginBean response) {
                    // 保存密码信息
                    saveAutoLogin(loginBean);
                    // 保存session
                    saveLogin(response);
                    // 登陆回调
                    if (callback != null) {
                        callback.onLoginSuccess(response);
                    }

                }

                @Override
                protected void onError(int error, String statusMessage) {
                    // Nothing is saved on error; the stored session is left as it was.
                    if (callback != null) {
                        callback.onLoginError(error, statusMessage);
                    }

                }
            });
        }
    }
}
