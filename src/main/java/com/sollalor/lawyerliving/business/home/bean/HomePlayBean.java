/*
 * A page of show entries; the generic argument makes the parser build ListBean items. Each entry
 * carries the show's schedule and state and the current viewer's relation to it: follow,
 * collection, appointment and application.
 */
package com.sollalor.lawyerliving.business.home.bean;

import com.sollalor.lawyerliving.bean.PageBean;

import java.io.Serializable;

/**
 * One page of shows (Index/lawyerlist, Lawyer/search, Msg/lawyerdirectshow).
 */
public class HomePlayBean extends PageBean<HomePlayBean.ListBean> {

    /**
     * Serializable: passed to the player as the "play" extra.
     */
    public static class ListBean implements Serializable {
        private int showid;
        private String title;
        private String username;
        private String mobile;
        /**
         * Unlike OPlayerBean.StartLive, whose starttime is in seconds, this value can go straight
         * into new Date(starttime). The other must first be multiplied by 1000.
         */
        private long starttime;//毫秒
        /**
         * A missing status parses as 0, which matches neither of the listed states.
         */
        private int status;//1 直播中, 2 已结束
        private int showtype;//0 大众, 1 专业
        /**
         * These flags are ints, not booleans: 1 means set, and anything else, including the
         * default 0, means not set.
         */
        private int follow;//1 已关注
        private int collection;//1 已收藏
        private int appointment;//1 已预约
        /**
         * Because 0 means under review, a reply that omits this field also reads as under review
         * rather than as not applied.
         */
        private int userapply;//0 审核中, 1 已申请, 其它 未申请
        private int createdby;//主播的用户id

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

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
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

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public int getCollection() {
            return collection;
        }

        public void setCollection(int collection) {
            this.collection = collection;
        }

        public int getAppointment() {
            return appointment;
        }

        public void setAppointment(int appointment) {
            this.appointment = appointment;
        }

        public int getUserapply() {
            return userapply;
        }

        public void setUserapply(int userapply) {
            this.userapply = userapply;
        }

        public int getCreatedby() {
            return createdby;
        }

        public void setCreatedby(int createdby) {
            this.createdby = createdby;
        }
    }
}
