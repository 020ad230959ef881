/*
 * Holds the fields of a successful login: the user id, contact data, avatar, IM signature, account
 * type and lawyer verification state. The live player reads imageurl from the cached copy to
 * decorate a comment it has just sent.
 */
package com.sollalor.lawyerliving.business.login.bean;

import java.io.Serializable;

/**
 * The login answer (Login/index). Serializable because UserSession caches it.
 */
public class LoginBean implements Serializable {

    private int lawyerid;//用户id
    private String mobile;
    private String imageurl;
    private String usersign;//IM 签名
    /**
     * Like status, an int left unset by the parser stays 0, which matches none of the listed
     * meanings for type.
     */
    private int type;//1 律师
    /**
     * A missing status parses as 0, which reads as under review.
     */
    private int status;//律师认证 0 审核中, 1 通过, 2 拒绝

    public int getLawyerid() {
        return lawyerid;
    }

    public void setLawyerid(int lawyerid) {
        this.lawyerid = lawyerid;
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

    public String getUsersign() {
        return usersign;
    }

    public void setUsersign(String usersign) {
        this.usersign = usersign;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
