/*
 * Fetches list and info data: the live show list, one lawyer's shows, notices, the city list and
 * explanatory text. Each method posts a string map through OkHttpManager and hands the reply to
 * the caller's callback. The singleton holds no state beyond its static endpoint addresses, which
 * are built from BaseApi.baseUrl.
 */
package com.sollalor.lawyerliving.api;

import android.content.Context;

import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.util.net.OkHttpManager;

import java.util.HashMap;
import java.util.Map;

public class LawyerListApi extends BaseApi{
    private static LawyerListApi instance;

    private static String publicLawyerListUrl = baseUrl + "Index/publiclawyerlist";
    private static String majorLawyerListUrl = baseUrl + "Index/majorlawyerlist";
    private static String historyLawyerListUrl = baseUrl + "Index/historylawyerlist";
    private static String lawyerListUrl = baseUrl + "Index/lawyerlist";
    private static String lawyerDirectShowUrl = baseUrl + "Msg/lawyerdirectshow";
    private static String noticeUrl = baseUrl + "Index/getnotice";
    private static String explainUrl = baseUrl + "Index/getexplain";

    private static String cityListUrl = baseUrl + "Index/getcitylist";

    public static synchronized LawyerListApi getInstance(){
        if(instance == null){
            synchronized (LawyerListApi.class){
                if(instance == null){
                    instance = new LawyerListApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取直播列表
     *
     * @param type 请求类型
     * @param p 当前页
     */
    public void getLawyerList(Context context,int type, int p, OkHttpCallback callback) {
        // No pagesize is sent here, unlike the paged calls in LawyerApi, so page length is left to
        // the server.
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        params.put("p", "" + p);
        params.put("uid", "" + UserSession.getLawyerId());

        OkHttpManager.newInstance().post(context, lawyerListUrl, params, callback);
    }

    public void getLawyerDirectShow(Context context, String lid, int type, int p, OkHttpCallback callback){
        // lid is passed through as given, next to type, the page number and the session uid.
        Map<String, String> params = new HashMap<>();
        params.put("type",String.valueOf(type));
        params.put("p",String.valueOf(p));
        params.put("uid", String.valueOf(UserSession.getLawyerId()));
        params.put("lid",lid);

        OkHttpManager.newInstance().post(context, lawyerDirectShowUrl, params, callback);
    }

    public void getNotice(Context context, OkHttpCallback callback){
        // Only the session uid is sent.
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserSession.getLawyerId()));

        OkHttpManager.newInstance().post(context, noticeUrl, params, callback);
    }

    public void getCityList(Context context, OkHttpCallback callback){
        // Posts an empty parameter map and does not read UserSession.
        HashMap<String, String> params = new HashMap<>();
        OkHttpManager.newInstance().post(context, cityListUrl, params, callback);
    }

    public void getExplain(Context context, OkHttpCallback callback){
        // Also posts an empty map and needs no session id, like getCityList.
        HashMap<String, String> params = new HashMap<>();
        OkHttpManager.newInstance().post(context, explainUrl, params, callback);
    }


}
