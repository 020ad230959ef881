/*
 * Uploads one local file and reports the resulting remote URL through OnFileUploadCallback, on the
 * main thread by way of OkHttpCallback. The server's data object is mapped into FileUploadBody,
 * and its imgurl is the value handed back. The requestCode is echoed back so one callback can tell
 * several uploads apart.
 */
package com.sollalor.lawyerliving.util.net;

import android.content.Context;
import android.text.TextUtils;

/**
 * 文件上传 负责人
 */
public class UpLoadManager {
    private static UpLoadManager instance;

    private Context context;

    public static class FileUploadBody {
        private String host_url;
        private String imgurl;


        public String getHost_url() {
            return host_url;
        }

        public void setHost_url(String host_url) {
            this.host_url = host_url;
        }


        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }

    private UpLoadManager(Context context) {
        this.context = context;
    }

    /**
     * The first context passed is kept; later calls return that instance and ignore their
     * argument.
     */
    public static UpLoadManager newInstance(Context context) {
        if (instance == null) {
            instance = new UpLoadManager(context);
        }
        return instance;
    }

    public void upLoadFile(String filePath, final OnFileUploadCallback callback) {
        // -1 is the requestCode when the caller gives none.
        upLoadFile(filePath, -1, callback);
    }

    public void upLoadFile(String filePath, final int requestCode, final OnFileUploadCallback callback) {
        // The kept context doubles as the request tag, so OkHttpManager.cancelByTag(context)
        // cancels uploads started here.
        OkHttpManager.newInstance().upLoadFile(context, filePath, new OkHttpCallback<FileUploadBody>(context, FileUploadBody.class) {
            @Override
            public void onSuccess(FileUploadBody body) {
                if (body != null && !TextUtils.isEmpty(body.getImgurl())) {
                    if (callback != null) {
                        callback.onUploadSucceed(requestCode, body.getImgurl());
                    }
                } else {
                    if (callback != null) {
                        // A success envelope without an imgurl is reported as error code 2000 with
                        // a fixed message. So 2000 in onUploadError means the server answered with
                        // success but gave no URL.
                        callback.onUploadError(requestCode, CALLBACK_STATUS_OK, "server Error!!!");
                    }
                }
            }

            @Override
            protected void onError(int code, String msg) {
                if (callback != null) {
                    callback.onUploadError(requestCode, code, msg);
                }
            }
        });
    }

    public interface OnFileUploadCallback {
        void onUploadSucceed(int requestCode, String fileUrl);

        void onUploadError(int requestCode, int errorCode, String errorMsg);
    }
}
