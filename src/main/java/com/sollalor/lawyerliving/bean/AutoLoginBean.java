/*
 * Pairs a mobile number with its password so the app can sign in again without asking the user.
 * The no-argument constructor and setters let it be filled field by field as well as built in one
 * step.
 */
package com.sollalor.lawyerliving.bean;

import java.io.Serializable;

/**
 * Saved credentials for auto-login. Serializable because UserSession caches it (encrypted).
 */
public class AutoLoginBean implements Serializable {

    private String mobile;
    private String pwd;

    public AutoLoginBean() {
    }

    public AutoLoginBean(String mobile, String pwd) {
        this.mobile = mobile;
        this.pwd = pwd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
