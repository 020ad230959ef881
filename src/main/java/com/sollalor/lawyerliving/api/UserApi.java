/*
 * Handles account actions: registering, logging in, sending SMS codes, recovering and resetting a
 * password, reading and editing the profile, and searching firm names during registration. Login,
 * registration and password recovery identify the user by mobile number. The profile calls read
 * uid from UserSession, so they need a session that already holds the logged-in id. Every method
 * only builds a parameter map and posts it through OkHttpManager, and results reach the caller's
 * OkHttpCallback.
 */
package com.sollalor.lawyerliving.api;

import android.content.Context;
import android.text.TextUtils;

import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.util.net.OkHttpManager;

import java.util.HashMap;
import java.util.Map;

public class UserApi extends BaseApi {

    private static UserApi instance;
    
    private static String registerUrl  = baseUrl + "Register/index";
    private static String loginUrl  = baseUrl + "Login/index";
    private static String resendSmsUrl = baseUrl + "Register/resendSms";
    private static String getUserUrl = baseUrl + "Lawyer/getuser";
    private static String editUserUrl = baseUrl + "Lawyer/useredit";
    private static String editPasswordUrl = baseUrl + "Lawyer/editpass";
    private static String retrievePasswordUrl = baseUrl + "Register/retrieve";
    private static String changePasswordUrl = baseUrl + "Register/change";
    private static String regFirmUrl = baseUrl + "Index/reggetfirm";

    public static synchronized UserApi getInstance() {
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new UserApi();
                }
            }
        }
        return instance;
    }

    /**
     * 注册
     */
    public void register(Context context, Map<String, String> params, OkHttpCallback callback) {
        // The caller supplies the whole parameter map, which is posted unchanged; this method adds
        // no uid or other field.
        OkHttpManager.newInstance().post(context, registerUrl, params, callback);
    }

    /**
     * 登录
     *
     */
    public void login(Context context, String mobile, String password, OkHttpCallback callback) {
        // mobile and password are sent as given; this method does no hashing or format checks.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);// 手机号
        params.put("password", password);// 密码


        OkHttpManager.newInstance().post(context, loginUrl, params, callback);
    }

    /**
     * 发送验证码
     */
    public void resendSms(Context context, String mobile, OkHttpCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);

        OkHttpManager.newInstance().post(context, resendSmsUrl, params, callback);
    }

    /**
     * 获取用户信息
     */
    public void getUser(Context context, OkHttpCallback callback){
        // Sends only the session uid; the profile data comes back through the callback.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getLawyerId()+"");

        OkHttpManager.newInstance().post(context, getUserUrl, params, callback);
    }

    /**
     * 修改用户信息  type == 0 修改姓名和律所
     *              type == 1 修改用户头像
     */
    public void editUser(Context context,int type, String name, String firm,OkHttpCallback callback){
        // Fields left null or empty are omitted rather than sent blank. For example, a non-empty
        // name with an empty firm sends only uid, type and fullname.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getLawyerId()+"");
        params.put("type", type+"");

        // TextUtils.isEmpty treats both null and a zero-length string as empty.
        if(!TextUtils.isEmpty(name))
            params.put("fullname", name);

        if(!TextUtils.isEmpty(firm))
            params.put("firm", firm);

        OkHttpManager.newInstance().post(context, editUserUrl, params, callback);
    }

    /**
     * Uses the same endpoint as editUser with type fixed at 1. An empty or null photoUrl sends
     * only uid and type.
     */
    public void editUserPhoto(Context context, String photoUrl, OkHttpCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getLawyerId()+"");
        params.put("type", 1+"");
        if (!TextUtils.isEmpty(photoUrl))
            params.put("photourl", photoUrl);

        OkHttpManager.newInstance().post(context, editUserUrl, params, callback);
    }
    /**
     * 用户密码找回
     */
    public void retrievePassword(Context context,String mobile, OkHttpCallback callback){
        // Sends only the mobile number and does not read UserSession.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);

        OkHttpManager.newInstance().post(context, retrievePasswordUrl, params, callback);
    }

    /**
     * 修改密码
     * @param code 验证码
     * @param password 新密码
     */
    public void changePassword(Context context, String mobile,String code, String password, OkHttpCallback callback){
        // Identifies the account by mobile and code rather than by the session uid; this method
        // does not read UserSession.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);

        OkHttpManager.newInstance().post(context, changePasswordUrl, params, callback);
    }

    /**
     * 获取律所名称
     */
    public void getRegFirm(Context context, String keyword, int p, OkHttpCallback callback){
        // Firm search pages 20 at a time and sends no uid. keyword is stored unchanged, including
        // a null.
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword); //搜索输入
        params.put("p", p + ""); //当前页
        params.put("pagesize","20"); //每页条数，固定为 20

        OkHttpManager.newInstance().post(context, regFirmUrl, params, callback);
    }
}
