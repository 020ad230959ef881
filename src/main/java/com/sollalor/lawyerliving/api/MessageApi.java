/*
 * Wraps the message, complaint, live-room and profile endpoints under BaseApi's baseUrl behind one
 * shared instance. Each method builds a fresh form map and adds uid from
 * UserSession.getLawyerId(), read at call time. It then adds its own fields and posts the map
 * through a new OkHttpManager with the caller's Context and OkHttpCallback, so results arrive only
 * through that callback. The URL fields are static and are initialised in declaration order when
 * the class loads, so they can sit below the methods that use them.
 */
package com.sollalor.lawyerliving.api;

import android.content.Context;

import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.util.net.OkHttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息接口
 */
public class MessageApi extends BaseApi {

    private static MessageApi instance;

    /**
     * Lazily creates the single instance on first call; the method-level lock means concurrent
     * first calls get the same object.
     */
    public static synchronized MessageApi getInstance() {
        if (instance == null) {
            synchronized (MessageApi.class) {
                if (instance == null) {
                    instance = new MessageApi();
                }
            }
        }

        return instance;
    }


    /**
     * Sends the given id as fid alongside the session uid to Msg/havesee.
     */
    public void markSeen(Context context, String id, OkHttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserSession.getLawyerId());
        map.put("fid", id);

        OkHttpManager.newInstance().post(context, haveSeeUrl, map, callback);
    }

    private static String haveSeeUrl = baseUrl + "Msg/havesee";


    /**
     * The page number goes out in p, converted by string concatenation, so page 2 is sent as "2";
     * which number is the first page is up to the caller.
     */
    public void getMessages(Context context, int page, OkHttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserSession.getLawyerId());
        map.put("p", "" + page);

        OkHttpManager.newInstance().post(context, messageUrl, map, callback);
    }

    private static String messageUrl = baseUrl + "Msg/message";



    /**
     * Sends id as fid and the text as msg; the message is passed through unchanged, so any
     * trimming or empty check belongs to the caller.
     */
    public void addMessage(Context context, String id, String message, OkHttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserSession.getLawyerId());
        map.put("fid", id);
        map.put("msg", message);

        OkHttpManager.newInstance().post(context, addMessageUrl, map, callback);
    }

    private static String addMessageUrl = baseUrl + "Msg/addmessage";



    public void getSystemMessages(Context context, int page, OkHttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserSession.getLawyerId());
        map.put("p", "" + page);

        OkHttpManager.newInstance().post(context, systemMsgUrl, map, callback);
    }

    private static String systemMsgUrl = baseUrl + "Msg/systemmsg";


    /**
     * Same paging form as getMessages; String.valueOf produces the same text as the concatenation
     * used elsewhere.
     */
    public void getMyComplaints(Context context, int page, OkHttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(UserSession.getLawyerId()));
        map.put("p", String.valueOf(page));

        OkHttpManager.newInstance().post(context, myComplaintUrl, map, callback);
    }

    private static String myComplaintUrl = baseUrl + "Msg/mycomplaint";


    public void addComplaint(Context context, String message, OkHttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(UserSession.getLawyerId()));
        map.put("msg", message);

        OkHttpManager.newInstance().post(context, addComplaintUrl, map, callback);
    }

    private static String addComplaintUrl = baseUrl + "Msg/addcomplaint";


    // 直播间送礼物，sid 为直播 id
    public void reward(Context context, String sid, OkHttpCallback callback) {
        // Only uid and sid are sent; the form carries no gift type or amount field.
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserSession.getLawyerId());
        map.put("sid", sid);

        OkHttpManager.newInstance().post(context, rewardUrl, map, callback);
    }

    private static String rewardUrl = baseUrl + "Msg/reward";


    // 直播间发评论，sid 为直播 id
    public void sendComment(Context context, String sid, String content, OkHttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserSession.getLawyerId());
        map.put("sid", sid);
        map.put("content", content);

        OkHttpManager.newInstance().post(context, sendCommentUrl, map, callback);
    }

    private static String sendCommentUrl = baseUrl + "Msg/sendComment";

    private static String sendImgUrl = baseUrl + "Msg/sendImg";

    private static String getChatUrl = baseUrl + "Msg/getchat";


    /**
     * Paged fetch from Msg/getchat; the id goes out as sid, the same key the live-room calls use.
     */
    public void getChat(Context context, String id, int page, OkHttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserSession.getLawyerId());
        map.put("sid", id);
        map.put("p", "" + page);

        OkHttpManager.newInstance().post(context, getChatUrl, map, callback);
    }

    /**
     * The whole thread with id at once, without a page.
     */
    public void getChat(Context context, String id, OkHttpCallback callback) {
        // Identical to the paged overload except that p is left out of the form.
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserSession.getLawyerId());
        map.put("sid", id);

        OkHttpManager.newInstance().post(context, getChatUrl, map, callback);
    }



    /**
     * Sends an already uploaded image address as imageurl; the file itself is not transferred by
     * this call.
     */
    public void uploadHead(Context context, String url, OkHttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserSession.getLawyerId());
        map.put("imageurl", url);

        OkHttpManager.newInstance().post(context, uploadHeadUrl, map, callback);
    }

    private static String uploadHeadUrl = baseUrl + "Msg/uploadhead";

    private static String searchUserUrl = baseUrl + "Msg/searchuser";

    private static String carouselUrl = baseUrl + "Msg/carousel";



    public void getMyNum(Context context, OkHttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserSession.getLawyerId());

        OkHttpManager.newInstance().post(context, myNumUrl, map, callback);
    }

    private static String myNumUrl = baseUrl + "Msg/mynum";



    public void getLawyerDetail(Context context, String id, OkHttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserSession.getLawyerId());
        // Concatenation turns a null id into the text "null" rather than dropping the field.
        map.put("lid", "" + id);

        OkHttpManager.newInstance().post(context, lawyerDetailUrl, map, callback);
    }

    private static String lawyerDetailUrl = baseUrl + "Msg/lawyerdetail";


    /**
     * Unlike the string-id methods, the id here is an int, so it can never be null and always goes
     * out as digits in aid.
     */
    public void getMyLocal(Context context, int id, OkHttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserSession.getLawyerId());
        map.put("aid", String.valueOf(id));

        OkHttpManager.newInstance().post(context, myLocalUrl, map, callback);
    }

    private static String myLocalUrl = baseUrl + "Msg/mylocal";



    /**
     * Deletes by id under the key id, not the fid or sid that the other id-taking calls use.
     */
    public void deleteSysMessage(Context context, String id, OkHttpCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "" + UserSession.getLawyerId());
        map.put("id", id);

        OkHttpManager.newInstance().post(context, delSysMsgUrl, map, callback);
    }

    private static String delSysMsgUrl = baseUrl + "Msg/delsysmsg";
}
