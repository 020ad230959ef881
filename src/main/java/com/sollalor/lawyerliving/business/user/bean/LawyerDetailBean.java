/*
 * Holds the single object shown at the top of a lawyer's page: picture URL, name, mobile and firm
 * name, all Strings that stay null when unset; unlike the list beans it is not paged.
 */
package com.sollalor.lawyerliving.business.user.bean;

/**
 * A lawyer's page header (Msg/lawyerdetail).
 */
public class LawyerDetailBean {

    /**
     * A URL String that is not loaded here; null means the server sent none.
     */
    private String imageurl;
    private String username;
    private String mobile;
    private String firmname;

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

    public String getFirmname() {
        return firmname;
    }

    public void setFirmname(String firmname) {
        this.firmname = firmname;
    }
}
