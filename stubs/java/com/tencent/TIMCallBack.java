/*
 * Stand-in for the Tencent IM SDK: result callback, written from its callers (business/live/login), with only
 * the members they use.
 */
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
