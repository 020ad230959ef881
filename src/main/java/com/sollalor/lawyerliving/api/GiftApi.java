/*
 * Wraps three gift endpoints: listing gifts, paging gift details and exchanging a gift. Each
 * method builds a string parameter map and posts it through OkHttpManager. Nothing is returned,
 * and the reply reaches only the caller's OkHttpCallback. One lazily created instance is shared.
 */
package com.sollalor.lawyerliving.api;

import android.content.Context;

import com.sollalor.lawyerliving.ui.UserSession;
import com.sollalor.lawyerliving.util.net.OkHttpCallback;
import com.sollalor.lawyerliving.util.net.OkHttpManager;

import java.util.HashMap;
import java.util.Map;

public class GiftApi {
    private static GiftApi instance;
    private final String giftUrl = ApiConfig.baseUrl + "Msg/mygift";
    private final String giftDetailUrl = ApiConfig.baseUrl + "Msg/mygiftdetail";
    private final String exchangeUrl = ApiConfig.baseUrl + "Msg/exchange";
    public static synchronized GiftApi getInstance(){
        if(instance == null){
            synchronized (GiftApi.class){
                if(instance == null){
                    instance = new GiftApi();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike the other two methods here, the uid comes from the caller rather than from
     * UserSession.
     */
    public void getGifts(Context context, int uid, OkHttpCallback callback){
        Map<String, String> params = new HashMap<>();

        params.put("uid", String.valueOf(uid));

        OkHttpManager.newInstance().post(context, giftUrl, params, callback);

    }

    /**
     * p is the page number. The uid is read from UserSession at call time, so the session must
     * already hold the logged-in id.
     */
    public void getGiftDetail(Context context, int p, int type, OkHttpCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("uid",String.valueOf(UserSession.getLawyerId()));
        params.put("p", String.valueOf(p));
        params.put("pagesize","10");// 每页条数，固定为 10
        params.put("type",String.valueOf(type));

        OkHttpManager.newInstance().post(context, giftDetailUrl, params, callback);
    }

    public void exchangeGift(Context context, String id, OkHttpCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("uid",String.valueOf(UserSession.getLawyerId()));
        params.put("fid", id);

        OkHttpManager.newInstance().post(context, exchangeUrl, params, callback);
    }
}
