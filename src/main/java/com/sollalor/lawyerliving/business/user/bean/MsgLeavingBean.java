/*
 * Holds one page of message threads, with ListBean as the PageBean row type. Each row identifies a
 * thread by id and the other party by lawyerid plus name, mobile and picture, and carries a
 * message text, its time and a read flag.
 */
package com.sollalor.lawyerliving.business.user.bean;

import com.sollalor.lawyerliving.bean.PageBean;

/**
 * One page of message threads (Msg/message).
 */
public class MsgLeavingBean extends PageBean<MsgLeavingBean.ListBean> {

    public static class ListBean {
        /**
         * Thread id, distinct from lawyerid, which identifies the other user rather than the
         * thread.
         */
        private int id;
        /**
         * An unset field also defaults to 0, so a row built without this value reads as unread.
         */
        private int type;//0 未读
        private int lawyerid;//对方的用户id
        private String username;
        private String mobile;
        private String imageurl;
        private String msg;
        private long createdtime;//秒

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getLawyerid() {
            return lawyerid;
        }

        public void setLawyerid(int lawyerid) {
            this.lawyerid = lawyerid;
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

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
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
