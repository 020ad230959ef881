/*
 * Holds one page of system messages, with ListBean as the PageBean row type; each row has an id,
 * the text and a time in seconds.
 */
package com.sollalor.lawyerliving.business.user.bean;

import com.sollalor.lawyerliving.bean.PageBean;

/**
 * One page of system messages (Msg/systemmsg).
 */
public class MsgSystemBean extends PageBean<MsgSystemBean.ListBean> {

    public static class ListBean {
        /**
         * An int, so an unset id reads as 0 rather than null.
         */
        private int id;
        private String msg;
        private long createdtime;//秒

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public long getCreatedtime() {
            return createdtime;
        }

        public void setCreatedtime(long createdtime) {
            this.createdtime = createdtime;
        }
    }
}
