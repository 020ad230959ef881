/*
 * Holds one page of a show's chat, with ListBean as the row type given to PageBean; each row
 * carries a send time, a sender kind and the text.
 */
package com.sollalor.lawyerliving.business.user.bean;

import com.sollalor.lawyerliving.bean.PageBean;

/**
 * One page of a show's chat (Msg/getchat).
 */
public class ChatDetailBean extends PageBean<ChatDetailBean.ListBean> {

    /**
     * A single chat row; unset fields keep Java defaults, so a missing time reads as 0 and missing
     * text as null.
     */
    public static class ListBean {
        private long createdtime;//秒
        private int usertype;//2 我的消息
        private String content;

        public long getCreatedtime() {
            return createdtime;
        }

        public void setCreatedtime(long createdtime) {
            this.createdtime = createdtime;
        }

        public int getUsertype() {
            return usertype;
        }

        public void setUsertype(int usertype) {
            this.usertype = usertype;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
