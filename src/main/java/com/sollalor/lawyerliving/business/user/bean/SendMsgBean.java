/*
 * Carries only the creation time returned for a sent message, in seconds; no id or text comes
 * back.
 */
package com.sollalor.lawyerliving.business.user.bean;

/**
 * The answer to sending a message (Msg/addmessage).
 */
public class SendMsgBean {

    private long createdtime;//秒

    public long getCreatedtime() {
        return createdtime;
    }

    public void setCreatedtime(long createdtime) {
        this.createdtime = createdtime;
    }
}
