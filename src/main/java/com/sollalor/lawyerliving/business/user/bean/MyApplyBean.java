/*
 * Holds one page of my applications to professional shows, with ListBean as the PageBean row type;
 * each row pairs the show's title and start time with two separate codes.
 */
package com.sollalor.lawyerliving.business.user.bean;

import com.sollalor.lawyerliving.bean.PageBean;

/**
 * One page of my applications to professional shows (Lawyer/myshow).
 */
public class MyApplyBean extends PageBean<MyApplyBean.ListBean> {

    public static class ListBean {
        private String title;
        private long starttime;//秒
        /**
         * lstatus is the show's own stage and status is the application's review result, so a
         * refused application to a running show has lstatus 1 and status 2.
         */
        private int lstatus;//0 未开始, 1 进行中, 2 已结束
        private int status;//0 待审核, 1 同意, 2 拒绝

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

        public int getLstatus() {
            return lstatus;
        }

        public void setLstatus(int lstatus) {
            this.lstatus = lstatus;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
