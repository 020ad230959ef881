/*
 * Turns OkHttp results into typed callbacks on the main thread. A reply body is parsed into a
 * BaseBean envelope. A code other than CALLBACK_STATUS_OK becomes onError. Otherwise the
 * envelope's data string is parsed with mClazz into one T for onSuccess or a List<T> for
 * onListSuccess. Transport failures, cancels and thrown exceptions also end in onError, and every
 * outcome is posted through deliver after parsing.
 */
package com.sollalor.lawyerliving.util.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.sollalor.lawyerliving.bean.BaseBean;
import com.sollalor.lawyerliving.util.DebugLog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OkHttpCallback<T> implements Callback {
    private final String TAG = OkHttpCallback.class.getSimpleName();
    public final Class<T> mClazz;
    public Context context;
    public Handler deliver;
    /**
     * Codes handed to onError: -1 when there is no server code, 2000 is the envelope's success
     * code, and 2001 marks a canceled call.
     */
    public final int CALLBACK_STATUS_NON = -1;
    public final int CALLBACK_STATUS_OK = 2000;
    public final int CALLBACK_STATUS_CANCEL = CALLBACK_STATUS_OK + 1;

    public OkHttpCallback(Context context, Class<T> clazz) {
        mClazz = clazz;
        this.context = context;
        // Uses the context's main looper, so posted work runs on the UI thread whatever thread
        // OkHttp calls back on. The context must be non-null here.
        deliver = new Handler(this.context.getMainLooper());
    }

    /**
     * True when the envelope is missing or its code is not 2000. For example, a code of 500 counts
     * as an error.
     */
    public boolean hasError(BaseBean bean) {
        if (bean == null) {
            return true;
        }
        if (bean.getCode() != CALLBACK_STATUS_OK) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        // A call stopped through Call.cancel, for example by OkHttpManager.cancelByTag, arrives
        // here and is reported as 2001 rather than -1.
        if (call.isCanceled()) {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    onError(CALLBACK_STATUS_CANCEL, e.getMessage());
                }
            });
        } else {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    onError(CALLBACK_STATUS_NON, e.getMessage());
                }
            });
        }
    }

    @Override
    public void onResponse(Call call, final Response response) {
        try {
            if (response.isSuccessful()) {
                // Reading the body as a string consumes it, so it can be read only once.
                // Everything below works from this copy.
                String responseStr = response.body().string();
                DebugLog.log(responseStr);
                final BaseBean base = JSON.parseObject(responseStr, BaseBean.class);

                if (base != null) {
                    DebugLog.log("msg--" + base.getMsg());
                }

                if (hasError(base)) {
                    deliver.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null envelope carries no server code, so -1 and a fixed message
                            // are sent instead.
                            if (base == null) {
                                onError(CALLBACK_STATUS_NON, "server error.");
                            } else {
                                onError(base.getCode(), base.getMsg());
                            }
                        }
                    });
                } else {
                    String data = base.getData();
                    if (!TextUtils.isEmpty(data) && data.startsWith("{")) {// json Obj
                        final T body = JSON.parseObject(base.getData(), mClazz);
                        deliver.post(new Runnable() {
                            @Override
                            public void run() {
                                onSuccess(body);
                            }
                        });
                    } else if (!TextUtils.isEmpty(data) && data.startsWith("[")) {
                        // For example, data "[{...},{...}]" yields a two-element list. A subclass
                        // that overrides only onSuccess hears nothing for array data, since
                        // onListSuccess does nothing by default.
                        final List<T> bodys = JSON.parseArray(base.getData(), mClazz);
                        deliver.post(new Runnable() {
                            @Override
                            public void run() {
                                onListSuccess(bodys);
                            }
                        });
                    } else {
                        // Null, empty, or any data not opening with "{" or "[" still counts as
                        // success and delivers null.
                        deliver.post(new Runnable() {
                            @Override
                            public void run() {
                                onSuccess(null);
                            }
                        });
                    }
                }
            } else {
                // A non-2xx reply passes its HTTP status as the code. Its body is not read, so it is
                // closed here to free the connection.
                response.close();
                deliver.post(new Runnable() {
                    @Override
                    public void run() {
                        onError(response.code(), "server error.");
                    }
                });
            }
        } catch (final Exception e) {
            deliver.post(new Runnable() {
                @Override
                public void run() {
                    onError(CALLBACK_STATUS_NON, e.getMessage());
                }
            });
        }
    }

    /**
     * 返回对象 data
     */
    public abstract void onSuccess(T body);

    /*连接失败、服务端返回错误或解析失败时回调*/
    protected void onError(int code, String msg) {
    }

    /*返回为array的时候*/
    public void onListSuccess(List<T> t) {
    }
}
