/*
 * Stand-in for the Tencent IM SDK: user status listener, written from its caller (ImInitializer), with only
 * the members it uses. The stand-in never reports either event.
 */
package com.tencent;

public interface TIMUserStatusListener {
    /** 被挤下线 */
    void onForceOffline();

    /** 签名过期 */
    void onUserSigExpired();
}
