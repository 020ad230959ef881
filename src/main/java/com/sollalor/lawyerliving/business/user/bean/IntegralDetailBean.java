/*
 * Holds one page of points records, with ListBean as the PageBean row type; each row has a reason
 * message, a time in seconds and a points change kept as text.
 */
package com.sollalor.lawyerliving.business.user.bean;

import com.sollalor.lawyerliving.bean.PageBean;

/**
 * One page of points records (Lawyer/integraldetail).
 */
public class IntegralDetailBean extends PageBean<IntegralDetailBean.ListBean> {

    public static class ListBean {
        private String msg;
        private long createdtime;//秒
        /**
         * A String rather than a number, so it must be parsed before any arithmetic, e.g.
         * Integer.parseInt("+5") gives 5.
         */
        private String integral;//文本, 如 "+5"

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

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }
    }
}
