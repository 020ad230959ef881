/*
 * Holds one page of my bookings, with ListBean as the PageBean row type; each row has a name and
 * mobile, a title and the time the booking was created.
 */
package com.sollalor.lawyerliving.business.user.bean;

import com.sollalor.lawyerliving.bean.PageBean;

/**
 * One page of my bookings (Lawyer/appointment).
 */
public class MyOrderBean extends PageBean<MyOrderBean.ListBean> {

    public static class ListBean {
        private String username;
        private String mobile;
        private String title;
        /**
         * When the booking was created, in seconds, not when a show starts; MyCollectionBean rows
         * use starttime for that.
         */
        private long createdtime;//秒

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getCreatedtime() {
            return createdtime;
        }

        public void setCreatedtime(long createdtime) {
            this.createdtime = createdtime;
        }
    }
}
