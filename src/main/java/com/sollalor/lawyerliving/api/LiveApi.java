/*
 * Covers live show management: fetching a show's details, starting, editing, ending and pinning a
 * show, and keyword search. Unlike the other API classes, most methods take uid as an argument
 * instead of reading UserSession; only searchLawyer uses the session. Each method converts ids
 * with String.valueOf, builds a parameter map and posts it through OkHttpManager. The reply
 * reaches the caller's callback.
 */
package com.sollalor.lawyerliving.api;

import android.content.Context;

import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.util.net.OkHttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 *  直播用到的api
 */
public class LiveApi {
    private static LiveApi instance;


    /**
     * Endpoints are instance fields built from ApiConfig.baseUrl, because this class does not
     * extend BaseApi.
     */
    private final String lawyerDetailUrl = ApiConfig.baseUrl + "Lawyer/detail";
    private final String stopLiveUrl = ApiConfig.baseUrl + "Lawyer/stoplive";
    private final String newAddUrl = ApiConfig.baseUrl + "Lawyer/newadd";
    private final String toEditLiveUrl = ApiConfig.baseUrl + "Lawyer/toeditlive";
    private final String searchUrl = ApiConfig.baseUrl + "Lawyer/search";
    private final String topLawyerUrl = ApiConfig.baseUrl + "Lawyer/toplawyer";

    public static synchronized LiveApi getInstance(){
        if(instance == null){
            synchronized (LiveApi.class){
                if(instance == null){
                    instance = new LiveApi();
                }
            }
        }
        return instance;
    }


    /**
     * 获取直播详细内容
     *
     */
    public void getLawyerDetail(Context context, int sid,int uid, OkHttpCallback callback) {
        // sid and uid are ints, so they are sent as decimal text; for example, 7 becomes "7".
        Map<String, String> params = new HashMap<>();
        params.put("sid", String.valueOf(sid));
        params.put("uid", String.valueOf(uid));
        OkHttpManager.newInstance().post(context, lawyerDetailUrl, params, callback);


    }


    /**
     * 结束直播
     *
     */
    public void stopLive(Context context, int sid, int uid, OkHttpCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("sid", String.valueOf(sid));// 要结束直播的 id
        params.put("uid", String.valueOf(uid));//当前用户 id

        OkHttpManager.newInstance().post(context, stopLiveUrl, params, callback);
    }

    /**
     * 置顶
     *
     */
    public void topLawyer(Context context, int sid,int uid, OkHttpCallback callback){
        // Sends the same sid and uid pair as stopLive, but to the pin endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("sid", String.valueOf(sid));// 要置顶的 id
        params.put("uid", String.valueOf(uid));//当前用户 id

        OkHttpManager.newInstance().post(context, topLawyerUrl, params, callback);
    }

    /**
     * 发起直播
     *
     * @param uid 发起直播的用户 id
     */
    public void addLive(Context context, int uid,String title, String showtype, String starttime,String endtime, OkHttpCallback callback){
        // title, showtype and the two time strings are sent exactly as given; their format is not
        // checked here.
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));//发布直播的用户 id
        params.put("title", title);//直播标题
        params.put("showtype", showtype);
        params.put("starttime", starttime);//开始日期
        params.put("endtime", endtime);//结束日期

        OkHttpManager.newInstance().post(context, newAddUrl, params, callback);
    }

    /**
     * 编辑直播
     *
     * @param sid 直播 id
     * @param showtype 转播类型
     */
    public void editLive(Context context, int sid, int uid, String title, String showtype,String starttime, String endtime ,OkHttpCallback callback){
        // Sends the same fields as addLive plus sid, which names the show being changed.
        Map<String, String> params = new HashMap<>();
        params.put("sid", String.valueOf(sid));// 直播的 id
        params.put("uid",String.valueOf(uid));//发布直播的用户 id
        params.put("title",title);//直播标题
        params.put("showtype",showtype);
        params.put("starttime",starttime);//开始日期
        params.put("endtime",endtime);//结束日期

        OkHttpManager.newInstance().post(context, toEditLiveUrl, params, callback);
    }


    /**
     * 按关键词搜索直播
     */
    public void searchLawyer(Context context, String keyword, int p,OkHttpCallback callback){
        // Keyword search with a fixed page size of 10. Here uid comes from the session rather than
        // from a parameter.
        Map<String, String> params = new HashMap<>();
        params.put("uid",UserSession.getLawyerId()+"");
        params.put("keyword",keyword); // 搜索的关键词
        params.put("p",p +"");// 当前页
        params.put("pagesize","10");// 每页条数，固定为 10

        OkHttpManager.newInstance().post(context, searchUrl, params, callback);
    }

}
