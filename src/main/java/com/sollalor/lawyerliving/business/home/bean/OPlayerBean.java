/*
 * A page of the lawyer's own shows that can still be started. Each StartLive carries only the
 * title, the start time and the show id.
 */
package com.sollalor.lawyerliving.business.home.bean;

import com.sollalor.lawyerliving.bean.PageBean;

/**
 * One page of the lawyer's shows that can be started (Lawyer/mynolawyer).
 */
public class OPlayerBean extends PageBean<OPlayerBean.StartLive> {

    public static class StartLive {
        private String title;
        /**
         * Seconds, unlike the milliseconds in HomePlayBean. Multiply by 1000 before building a
         * Date, so 90 becomes 90000.
         */
        private long starttime;//秒
        private int showid;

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

        public int getShowid() {
            return showid;
        }

        public void setShowid(int showid) {
            this.showid = showid;
        }
    }
}
