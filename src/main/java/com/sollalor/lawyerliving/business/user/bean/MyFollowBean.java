package com.sollalor.lawyerliving.business.user.bean;

import com.sollalor.lawyerliving.bean.PageBean;

/**
 * One page of the lawyers I follow (Lawyer/myfollow).
 */
public class MyFollowBean extends PageBean<MyFollowBean.ListBean> {

    public static class ListBean {
        /**
         * Id of the followed lawyer; as an int, an unset value reads as 0.
         */
        private int lawyerid;
        private String imageurl;
        private String username;
        private String mobile;
        /**
         * Named name but holds the firm, where LawyerDetailBean calls the same thing firmname.
         */
        private String name;//律所

        public int getLawyerid() {
            return lawyerid;
        }

        public void setLawyerid(int lawyerid) {
            this.lawyerid = lawyerid;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
