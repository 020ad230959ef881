/*
 * Holds one OkHttpClient for the app's requests and builds three kinds of request: a GET with a
 * signed URL, a form POST with fixed fields ahead of the caller's, and a multipart file upload.
 * Each request carries a caller tag, which cancelByTag later matches against queued and running
 * calls. Results reach the given Callback on OkHttp's threads.
 */
package com.sollalor.lawyerliving.util.net;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.sollalor.lawyerliving.api.ApiConfig;
import com.sollalor.lawyerliving.api.BaseApi;
import com.sollalor.lawyerliving.util.DebugLog;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpManager {
    private OkHttpClient okHttpClient;

    private final MediaType MEDIA_TYPE_FILE = MediaType.parse("application/octet-stream");

    private static OkHttpManager instance;

    private OkHttpManager() {
        // Connects and writes give up after 10 s and reads after 30 s. Stetho's network
        // interceptor sees each request as sent.
        okHttpClient =
                new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS)
                        .addNetworkInterceptor(new StethoInterceptor()).build();
    }

    /**
     * Created on first call and reused after that, so callers share one client, its connection
     * pool and the dispatcher that cancelByTag scans.
     */
    public static OkHttpManager newInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }

        return instance;
    }

    /**
     * The three fixed fields go in first, then each caller entry. FormBody keeps repeated names,
     * so a caller key equal to a fixed one is sent twice. A null map sends only the fixed fields.
     */
    private FormBody.Builder buildFormBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder()
                .add("yz", "1")
                .add("channl", "a")
                .add("secretkey", "YOUR_SECRET_KEY");

        if (params != null) {
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
        }
        return builder;
    }

    public void get(Object tag, String url, Callback callback) {
        // The URL passes through BaseApi.signUrl first; post below uses its URL unchanged.
        Request request = new Request.Builder().tag(tag).url(BaseApi.signUrl(url)).get().build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    public void post(Object tag, String url, Map<String, String> params,
                     Callback callback) {
        DebugLog.log("url --" + url);
        DebugLog.log("params --" + params);

        FormBody formBody = buildFormBody(params).build();
        Request request = new Request.Builder().tag(tag).url(url).post(formBody).build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * 取消这个tag下的请求
     */
    public void cancelByTag(Object tag) {
        // Queued calls are canceled before they start and running ones are interrupted; both end
        // in onFailure with isCanceled true. The tag must be non-null.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /*文件上传*/
    public void upLoadFile(Object tag, String filePath, Callback callback) {
        File file = new File(filePath);
        // The file is read when the body is written, not here, so a missing file shows up as a
        // failed call.
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_FILE, file);

        MultipartBody multiBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", filePath, fileBody)
                .build();

        Request request = new Request.Builder()
                .url(ApiConfig.uploadUrl)
                .tag(tag)
                .post(multiBody)
                .build();

        okHttpClient.newCall(request).enqueue(callback);
    }
}
