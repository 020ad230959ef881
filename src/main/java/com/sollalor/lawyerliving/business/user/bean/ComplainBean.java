/*
 * Holds one page of complaint rows, with Complain as the row type given to PageBean; each row has
 * a time, a state code and the complaint text.
 */
package com.sollalor.lawyerliving.business.user.bean;

import com.sollalor.lawyerliving.bean.PageBean;

/**
 * One page of complaints (Msg/mycomplaint).
 */
public class ComplainBean extends PageBean<ComplainBean.Complain> {

    public static class Complain {
        /**
         * Seconds, so multiply by 1000 before comparing with millisecond times such as
         * System.currentTimeMillis().
         */
        private long createdtime;//秒
        private int stype;//1 已解决
        private String msg;

        public long getCreatedtime() {
            return createdtime;
        }

        public void setCreatedtime(long createdtime) {
            this.createdtime = createdtime;
        }

        public int getStype() {
            return stype;
        }

        public void setStype(int stype) {
            this.stype = stype;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
