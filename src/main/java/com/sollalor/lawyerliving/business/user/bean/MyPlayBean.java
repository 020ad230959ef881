/*
 * Holds one page of my own shows, with ListBean as the PageBean row type. Each row has the show
 * id, title, start and end times in seconds, a stage code and a kind code. It is Serializable, so
 * a whole row can travel inside an Intent to another screen.
 */
package com.sollalor.lawyerliving.business.user.bean;

import com.sollalor.lawyerliving.bean.PageBean;

import java.io.Serializable;

/**
 * One page of my shows (Lawyer/mylawyer).
 */
public class MyPlayBean extends PageBean<MyPlayBean.ListBean> {

    /**
     * Serializable: passed to the edit screen as the "live" extra.
     */
    public static class ListBean implements Serializable {
        private int showid;
        private String title;
        private long starttime;//秒
        /**
         * Seconds like starttime, so a show's length is endtime - starttime, e.g. 7200 - 3600
         * gives 3600 seconds, one hour.
         */
        private long endtime;//秒
        private int status;//0 未开始, 1 进行中, 2 已结束
        private int showtype;//0 大众, 1 专业

        public int getShowid() {
            return showid;
        }

        public void setShowid(int showid) {
            this.showid = showid;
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

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getShowtype() {
            return showtype;
        }

        public void setShowtype(int showtype) {
            this.showtype = showtype;
        }
    }
}
