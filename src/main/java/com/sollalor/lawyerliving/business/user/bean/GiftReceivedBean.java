/*
 * Holds one page of gift records, received or given, with GiftReceived as the row type passed to
 * PageBean; each row names the gift, the other user by name and mobile, and gives the time and a
 * points amount.
 */
package com.sollalor.lawyerliving.business.user.bean;

import com.sollalor.lawyerliving.bean.PageBean;

/**
 * One page of gifts received or given (Msg/mygiftdetail).
 */
public class GiftReceivedBean extends PageBean<GiftReceivedBean.GiftReceived> {

    public static class GiftReceived {
        private String title;
        private String username;
        private String mobile;
        private long createdtime;//秒
        /**
         * Points as an int, so an absent value reads as 0; IntegralDetailBean keeps its points as
         * text instead.
         */
        private int integral;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public long getCreatedtime() {
            return createdtime;
        }

        public void setCreatedtime(long createdtime) {
            this.createdtime = createdtime;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }
    }
}
