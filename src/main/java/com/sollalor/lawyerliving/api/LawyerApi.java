/*
 * Groups the lawyer-side endpoints: reviewing bookings and sign-ups, and paging through pending
 * reviews, points records, my lawyers, bookings, collections, follows and shows. It also covers
 * adding bookings, collections, follows and my shows, and changing the password. Each method fills
 * a string map, nearly always with uid read from UserSession at call time, and posts it through a
 * fresh OkHttpManager instance. The reply goes only to the caller's OkHttpCallback. Paged calls
 * send p as the page number together with a fixed pagesize.
 */
package com.sollalor.lawyerliving.api;

import android.content.Context;

import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.util.net.OkHttpManager;

import java.util.HashMap;
import java.util.Map;

public class LawyerApi extends BaseApi {

    private static LawyerApi instance;

    /**
     * Endpoint addresses are static strings built once, when the class initialises, by appending a
     * controller/action path to BaseApi.baseUrl.
     */
    private static String checkExamineUrl = baseUrl + "Lawyer/checkexamine";
    private static String toExamineListUrl = baseUrl + "Lawyer/toexaminelist";
    private static String stopLiveUrl = baseUrl + "Lawyer/stoplive";
    private static String openLiveUrl = baseUrl + "Lawyer/openlive";
    private static String newAddUrl = baseUrl + "Lawyer/newadd";
    private static String searchUrl = baseUrl + "Lawyer/search";
    private static String editLiveUrl = baseUrl+ "Lawyer/editlive";
    private static String toEditLiveUrl = baseUrl+ "Lawyer/toeditlive";
    private static String integralDetailUrl = baseUrl + "Lawyer/integraldetail";
    private static String myLawyerUrl = baseUrl + "Lawyer/mylawyer";
    private static String appointmentUrl = baseUrl + "Lawyer/appointment";
    private static String addAppointmentUrl = baseUrl + "Lawyer/addappointment";
    private static String addTopicUrl = baseUrl + "Lawyer/addtopic";
    private static String areaUrl = baseUrl + "Lawyer/getarea";
    private static String cityUrl = baseUrl + "Lawyer/getcity";
    private static String firmUrl = baseUrl + "Lawyer/getfirm";
    private static String collectionUrl = baseUrl + "Lawyer/getcollection";
    private static String addCollectionUrl = baseUrl + "Lawyer/addcollection";
    private static String myFollowUrl = baseUrl + "Lawyer/myfollow";
    private static String addFollowUrl = baseUrl + "Lawyer/addfollow";
    private static String fieldUrl = baseUrl + "Lawyer/getfield";
    private static String detailUrl = baseUrl + "Lawyer/detail";
    private static String firstMyFollowUrl = baseUrl + "Lawyer/firstmyfollow";
    private static String firstCollectionUrl = baseUrl + "Lawyer/firstcollection";
    private static String myExLawyerListUrl = baseUrl +"myexlawyerlist/uid/1";
    private static String addMyShowUrl = baseUrl + "Lawyer/addmyshow";
    private static String myNoLawyerUrl = baseUrl + "Lawyer/mynolawyer";
    private static String myShowUrl = baseUrl + "Lawyer/myshow";
    private static String editPassUrl = baseUrl + "Lawyer/editpass";


    /**
     * Lazily creates the single shared instance. Because the method is synchronized, concurrent
     * first calls still build only one.
     */
    public static synchronized LawyerApi getInstance() {
        if (instance == null) {
            synchronized (LawyerApi.class) {
                if (instance == null) {
                    instance = new LawyerApi();
                }
            }
        }
        return instance;
    }

    /**
     * 审核预约或报名
     *
     */
    public void checkExamine(Context context, String sid, String aid, String result, OkHttpCallback callback) {
        // sid, aid and result are forwarded unchanged as strings, and the acting lawyer's id is
        // added from the session.
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("uid", UserSession.getLawyerId() + "");
        params.put("aid", aid);
        params.put("result", result);

        OkHttpManager.newInstance().post(context, checkExamineUrl, params, callback);
    }

    /**
     * 获取待审核列表
     *
     */
    public void getToExamineList(Context context, String sid, int type, OkHttpCallback callback) {
        // type is sent as decimal text; for example, type 2 becomes "2".
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("type", type + "");
        params.put("uid", UserSession.getLawyerId() + "");

        OkHttpManager.newInstance().post(context, toExamineListUrl, params, callback);
    }

    /**
     * 积分记录详情
     *
     */
    public void getIntegralDetail(Context context, int p, OkHttpCallback callback) {
        // Pages hold 20 records here, twice the page size that the other list calls in this class
        // request.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getLawyerId() + "");
        params.put("p", p + "");// 当前页
        params.put("pagesize", "20");// 每页条数，固定为 20

        OkHttpManager.newInstance().post(context, integralDetailUrl, params, callback);
    }


    /**
     * 展示我的律师
     *
     */
    public void getMyLawyer(Context context, int showtype, int p,OkHttpCallback callback){
        // showtype is passed through as text alongside the page number and the session uid.
        Map<String, String> params = new HashMap<>();
        params.put("uid",UserSession.getLawyerId()+"");
        params.put("showtype",showtype +"");
        params.put("p",p +"");//当前页
        params.put("pagesize","10");//每页条数，固定为 10

        OkHttpManager.newInstance().post(context, myLawyerUrl, params, callback);
    }

    /**
     * 预约列表
     *
     */
    public void getAppointment(Context context, String keyword, int p,OkHttpCallback callback){
        // keyword is stored as given. HashMap accepts a null value, so what gets sent for a null
        // keyword depends on OkHttpManager.
        Map<String, String> params = new HashMap<>();
        params.put("uid",UserSession.getLawyerId()+"");
        params.put("p",p +"");// 当前页
        params.put("pagesize","10");// 每页条数，固定为 10
        params.put("keyword", keyword);// 搜索的关键词

        OkHttpManager.newInstance().post(context, appointmentUrl, params, callback);
    }

    /**
     * 直播间预约
     *
     */
    public void addAppointment(Context context, String sid,OkHttpCallback callback){
        // The caller's sid is sent under the name showid, not sid as in most other calls.
        Map<String, String> params = new HashMap<>();
        params.put("uid",UserSession.getLawyerId()+"");// 当前用户 id
        params.put("showid",sid);// 直播 id

        OkHttpManager.newInstance().post(context, addAppointmentUrl, params, callback);
    }

    /**
     * Same paging and keyword shape as getAppointment, but against the collection list.
     */
    public void getCollection(Context context, String keyword,int p,OkHttpCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("uid",UserSession.getLawyerId()+"");
        params.put("p",p +"");// 当前页
        params.put("pagesize","10");// 每页条数，固定为 10
        params.put("keyword",keyword);// 搜索的关键词

        OkHttpManager.newInstance().post(context, collectionUrl, params, callback);
    }

    /**
     * Called by LawyerActions.CollectionAction.collect, whose listener learns only success or
     * failure.
     */
    public void addCollection(Context context, String sid,OkHttpCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("uid",UserSession.getLawyerId()+"");
        params.put("sid",sid);// 要收藏的 id

        OkHttpManager.newInstance().post(context, addCollectionUrl, params, callback);
    }

    public void getMyFollow(Context context, String keyword,int p,OkHttpCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("uid",UserSession.getLawyerId()+"");
        params.put("p",p +"");// 当前页
        params.put("pagesize","10");// 每页条数，固定为 10
        params.put("keyword",keyword); // 搜索的关键词

        OkHttpManager.newInstance().post(context, myFollowUrl, params, callback);
    }

    /**
     * Called by LawyerActions.FollowAction.follow, with fid passed through unchanged.
     */
    public void addFollow(Context context, String fid,OkHttpCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("uid",UserSession.getLawyerId()+""); // 当前登录用户 uid
        params.put("fid",fid); // 要加入关注的 id

        OkHttpManager.newInstance().post(context, addFollowUrl, params, callback);
    }

    /**
     * 修改密码
     * @param oldpassword 旧的密码
     * @param newpassword 新密码
     */
    public void editPassword(Context context, String oldpassword, String newpassword, OkHttpCallback callback){
        // Both passwords go into the map exactly as passed; this method does no hashing or
        // checking.
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserSession.getLawyerId()));
        params.put("oldpass", oldpassword);
        params.put("newpass", newpassword);

        OkHttpManager.newInstance().post(context, editPassUrl, params, callback);
    }

    /**
     * 添加到我的直播
     * @param showId 要加入我的直播的直播id
     */
    public void addMyShow(Context context, String showId, OkHttpCallback callback){
        // Used by LawyerActions.AppointmentAction for type 1. showId is sent under the name sid.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getLawyerId()+"");
        params.put("sid", showId);

        OkHttpManager.newInstance().post(context, addMyShowUrl, params, callback);
    }

    /**
     * Paged like getMyLawyer but without showtype, with pagesize fixed at 10.
     */
    public void getMyNoLawyer(Context context, int p, OkHttpCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserSession.getLawyerId()));
        params.put("p", String.valueOf(p));
        params.put("pagesize","10");

        OkHttpManager.newInstance().post(context, myNoLawyerUrl, params, callback);
    }

    /**
     * Lists the current user's shows one page at a time, sending p as decimal text.
     */
    public void getMyShow(Context context, int p, OkHttpCallback callback ){
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(UserSession.getLawyerId()));
        params.put("p",String.valueOf(p));
        params.put("pagesize","10");// 每页条数，固定为 10

        OkHttpManager.newInstance().post(context, myShowUrl, params, callback);
    }
}
