/*
 * One message of a thread: send time in seconds, who sent it, the text and an image URL; the chat
 * endpoint returns these as a bare array without PageBean paging.
 */
package com.sollalor.lawyerliving.business.user.bean;

/**
 * One message of a thread (Msg/getchat without a page, an array).
 */
public class MsgLeavingDetailBean {

    private long createdtime;//秒
    /**
     * Compare with 1 rather than treating it as a boolean; an unset field reads as 0.
     */
    private int isor;//1 我发的
    private String msg;
    private String imageurl;

    public long getCreatedtime() {
        return createdtime;
    }

    public void setCreatedtime(long createdtime) {
        this.createdtime = createdtime;
    }

    public int getIsor() {
        return isor;
    }

    public void setIsor(int isor) {
        this.isor = isor;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
