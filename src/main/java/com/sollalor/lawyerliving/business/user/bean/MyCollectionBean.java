package com.sollalor.lawyerliving.business.user.bean;

import com.sollalor.lawyerliving.bean.PageBean;

/**
 * One page of my collected shows (Lawyer/getcollection).
 */
public class MyCollectionBean extends PageBean<MyCollectionBean.ListBean> {

    public static class ListBean {
        private String username;
        private String mobile;
        private String title;
        /**
         * Start time in seconds; an unset value reads as 0, so check for 0 before formatting it as
         * a time.
         */
        private long starttime;//秒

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

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }
    }
}
