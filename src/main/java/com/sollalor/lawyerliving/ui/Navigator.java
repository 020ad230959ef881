/*
 * Static helpers that open the app's screens, plus small utilities for the keyboard, long logs,
 * phone masking and loading the user. Most openers go through startGuarded, which drops a start
 * that comes within 500 ms of the last one it let through; this timing is shared by all guarded
 * calls. Openers that use startActivityForResult skip the guard and deliver their request code to
 * the calling activity's onActivityResult. UserInfoLoader returns the user from UserSession when
 * it can and otherwise fetches it from the server, saving what it gets.
 */
package com.sollalor.lawyerliving.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.sollalor.lawyerliving.api.UserApi;
import com.sollalor.lawyerliving.bean.UserBean;
import com.sollalor.lawyerliving.business.home.activity.CreatePlayActivity;
import com.sollalor.lawyerliving.business.home.activity.OPlayerActivity;
import com.sollalor.lawyerliving.business.login.activity.LoginActivity;
import com.sollalor.lawyerliving.business.login.activity.LostPwdActivity;
import com.sollalor.lawyerliving.business.login.activity.RegistActivity;
import com.sollalor.lawyerliving.business.login.activity.SearchLawyerPositionActivity;
import com.sollalor.lawyerliving.business.login.bean.LoginBean;
import com.sollalor.lawyerliving.business.user.activity.AuditApplyActivity;
import com.sollalor.lawyerliving.business.user.activity.ChatDetailActivity;
import com.sollalor.lawyerliving.business.user.activity.ComplainActivity;
import com.sollalor.lawyerliving.business.user.activity.GiftActivity;
import com.sollalor.lawyerliving.business.user.activity.IntegralAnswerActivity;
import com.sollalor.lawyerliving.business.user.activity.IntegralDetailActivity;
import com.sollalor.lawyerliving.business.user.activity.LawyerDetailActivity;
import com.sollalor.lawyerliving.business.user.activity.ModifyPhotoActivity;
import com.sollalor.lawyerliving.business.user.activity.MsgCenterActivity;
import com.sollalor.lawyerliving.business.user.activity.MsgLeavingDetailActivity;
import com.sollalor.lawyerliving.business.user.activity.MyApplyActivity;
import com.sollalor.lawyerliving.business.user.activity.MyAuditActivity;
import com.sollalor.lawyerliving.business.user.activity.MyCollectionActivity;
import com.sollalor.lawyerliving.business.user.activity.MyFollowActivity;
import com.sollalor.lawyerliving.business.user.activity.MyOrderActivity;
import com.sollalor.lawyerliving.business.user.activity.MyPlayActivity;
import com.sollalor.lawyerliving.business.user.activity.SettingActivity;
import com.sollalor.lawyerliving.business.user.activity.UserInfoActivity;
import com.sollalor.lawyerliving.ui.activity.MainActivity;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;

public class Navigator {
    /**
     * Time of the current check, taken from elapsedRealtime so wall-clock changes do not affect
     * it.
     */
    private static long lastClickTime;
    /**
     * Time of the last start that was let through. It starts at 0, so the first check passes once
     * the device has been up more than 500 ms.
     */
    private static long previousClickTime;

    private static boolean isRapidClick() {
        lastClickTime = SystemClock.elapsedRealtime();
        // Allowed only if more than 500 ms have passed since the last allowed start; e.g. with a
        // start allowed at 10000, a click at 10300 is blocked and leaves previousClickTime at
        // 10000, while a click at 10600 passes and becomes the new mark.
        if (lastClickTime > previousClickTime && lastClickTime - previousClickTime > 500) {
            previousClickTime = lastClickTime;
            return false;
        }
        return true;
    }

    /**
     * Starts the intent unless the rapid-click guard blocks it; a blocked start is dropped
     * silently.
     */
    private static void startGuarded(Activity from, Intent intent) {
        if (isRapidClick()) {
            return;
        }
        from.startActivity(intent);
    }


    public static void toMain(Activity from) {
        startGuarded(from, new Intent(from, MainActivity.class));
    }

    public static void toOPlayer(Activity from) {
        startGuarded(from, new Intent(from, OPlayerActivity.class));
    }

    public static void toMyCollection(Activity from) {
        startGuarded(from, new Intent(from, MyCollectionActivity.class));
    }

    public static void toGift(Activity from) {
        startGuarded(from, new Intent(from, GiftActivity.class));
    }

    public static void toModifyPhoto(Activity from, String url) {
        Intent intent = new Intent(from, ModifyPhotoActivity.class);
        intent.putExtra("default_url", url);
        startGuarded(from, intent);
    }

    public static void toMyOrder(Activity from) {
        startGuarded(from, new Intent(from, MyOrderActivity.class));
    }

    public static void toComplain(Activity form) {
        startGuarded(form, new Intent(form, ComplainActivity.class));
    }


    public static void toLostPwd(Activity from) {
        startGuarded(from, new Intent(from, LostPwdActivity.class));
    }

    public static void toSearchLawyerPosition(Activity from) {
        // Unguarded and for result with request code 8, answered in from's onActivityResult.
        from.startActivityForResult(new Intent(from, SearchLawyerPositionActivity.class), 8);
    }

    public static void toRegister(Activity from) {
        startGuarded(from, new Intent(from, RegistActivity.class));
    }

    public static void toLogin(Activity from) {
        // Request code 0x58 is shared with toCreatePlay and toSetting.
        from.startActivityForResult(new Intent(from, LoginActivity.class), 0x58);
    }

    public static void toCreatePlay(Activity from) {
        from.startActivityForResult(new Intent(from, CreatePlayActivity.class), 0x58);
    }

    // 律师认证通过后才能进入
    public static void toMyPlayChecked(Activity from) {
        // Opens MyPlayActivity only for status 1. Status 0 and 2 show a toast, and any other
        // status or a missing login does nothing.
        LoginBean bean = UserSession.getLogin();
        if (bean != null) {
            if (bean.getStatus() == 0) {
                Toast.makeText(from, "您的律师认证尚未通过, 不能进行此操作", Toast.LENGTH_SHORT).show();
            } else if (bean.getStatus() == 2) {
                Toast.makeText(from, "您的律师认证已拒绝, 请重新提交材料认证", Toast.LENGTH_SHORT).show();
            } else if (bean.getStatus() == 1) {
                startGuarded(from, new Intent(from, MyPlayActivity.class));
            }
        }
    }

    public static void toAuditApply(Activity from, String lawyerId) {
        Intent intent = new Intent(from, AuditApplyActivity.class);
        intent.putExtra("sid", lawyerId);
        startGuarded(from, intent);
    }

    public static void toChatDetail(Activity from, String lawyerId) {
        Intent intent = new Intent(from, ChatDetailActivity.class);
        intent.putExtra("sid", lawyerId);
        startGuarded(from, intent);
    }

    /**
     * The second argument is passed as the "lawyerId" extra; the screen is started for result with
     * code 0x16, without the guard.
     */
    public static void toLawyerDetail(Activity from, String detailUrl, int followType) {
        Intent intent = new Intent(from, LawyerDetailActivity.class);
        intent.putExtra("lawyerId", detailUrl);
        intent.putExtra("followType", followType);
        from.startActivityForResult(intent, 0x16);
    }

    public static void toMsgLeavingDetail(Activity from, String fid, String userName) {
        Intent intent = new Intent(from, MsgLeavingDetailActivity.class);
        intent.putExtra("fid", fid);
        intent.putExtra("userName", userName);
        startGuarded(from, intent);
    }

    public static void toMsgCenter(Activity from) {
        startGuarded(from, new Intent(from, MsgCenterActivity.class));
    }

    public static void toMyAudit(Activity from) {
        startGuarded(from, new Intent(from, MyAuditActivity.class));
    }

    public static void toUserInfo(Activity from) {
        // Request code 0x42, shared with toMyFollow.
        from.startActivityForResult(new Intent(from, UserInfoActivity.class), 0x42);
    }

    public static void toSetting(Activity from) {
        from.startActivityForResult(new Intent(from, SettingActivity.class), 0x58);
    }

    public static void toMyApply(Activity from) {
        startGuarded(from, new Intent(from, MyApplyActivity.class));
    }

    public static void toMyFollow(Activity from) {
        from.startActivityForResult(new Intent(from, MyFollowActivity.class), 0x42);
    }

    public static void toIntegralDetail(Activity from) {
        startGuarded(from, new Intent(from, IntegralDetailActivity.class));
    }

    public static void toIntegralAnswer(Activity from) {
        startGuarded(from, new Intent(from, IntegralAnswerActivity.class));
    }

    /**
     * 拨打电话
     */
    public static void callPhone(Activity from, String phone) {
        // ACTION_CALL places the call at once, with no dialer step, and needs the CALL_PHONE
        // permission; the number is appended to "tel:" unencoded.
        startGuarded(from, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    public static void hideKeyboard(Activity activity, View focusView) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // focusView must be non-null; its window token tells the input method which window's
        // keyboard to hide.
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }


    // 分段输出超过2000字符的日志
    public static void logLong(String tag, String message) {
        long len = message.length();
        // Messages of up to 2000 characters are logged in a single Log.e call.
        if (len < 2000 || len == 2000) {
            Log.e(tag, message);
        } else {
            // Each pass logs the first 2000 characters and cuts them off the message. The
            // remainder, at most 2000, is logged last.
            while (message.length() > 2000) {
                String logContent = message.substring(0, 2000);
                message = message.substring(2000);
                Log.e(tag, logContent);
            }
            // For 4500 characters the loop logs 2000 and 2000, and this logs the last 500; for
            // exactly 4000, this logs the second 2000.
            Log.e(tag, message);
        }
    }


    /**
     * 隐藏手机号中间四位
     */
    public static String maskPhone(String mobile) {
        // Keeps the first three characters and everything from index 7, replacing the four
        // between; e.g. "12345678901" becomes "123****8901". Null, empty, or 7 or fewer characters
        // give "".
        if (!TextUtils.isEmpty(mobile) && mobile.length() > 7) {
            return mobile.substring(0, 3) + "****" + mobile.substring(7);
        }

        return "";
    }


    /**
     * Delivers a UserBean to UserInfoCallback once per load(), either from UserSession or from the
     * server; a null bean means the fetch failed or returned nothing.
     */
    public static class UserInfoLoader {
        private Context context;
        private UserInfoCallback callback;
        /**
         * When true, load() skips the stored user and always asks the server.
         */
        private boolean forceRemote;

        public UserInfoLoader(Context context, boolean forceRemote, UserInfoCallback callback) {
            this.callback = callback;
            this.context = context;
            this.forceRemote = forceRemote;
        }

        public void load() {
            if (forceRemote) {
                fetchFromServer();
                return;
            }

            // UserSession.getUser checks memory and then the cache, so a saved user avoids a
            // request.
            UserBean bean = UserSession.getUser();
            if (bean != null) {
                if (callback != null) {
                    callback.onUserLoaded(bean);
                }
            } else {
                fetchFromServer();
            }
        }

        // 从服务器请求
        private void fetchFromServer() {
            UserApi.getInstance().getUser(context, new OkHttpCallback<UserBean>(context, UserBean.class) {
                @Override
                public void onSuccess(UserBean response) {
                    handleUser(response);
                }

                public void handleUser(UserBean response) {
                    if (response != null) {
                        // Saved before the callback, so later loads without forceRemote reuse it.
                        UserSession.saveUser(response);
                        if (callback != null) {
                            callback.onUserLoaded(response);
                        }
                    } else {
                        if (callback != null) {
                            callback.onUserLoaded(null);
                        }
                    }
                }

                @Override
                protected void onError(int error, String statusMessage) {
                    // Errors are reported as null, the same as an empty response.
                    if (callback != null) {
                        callback.onUserLoaded(null);
                    }
                }
            });
        }

        // 用户信息回调
        public interface UserInfoCallback {
            void onUserLoaded(UserBean bean);
        }

    }

}
