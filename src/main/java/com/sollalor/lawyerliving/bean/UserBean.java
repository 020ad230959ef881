/*
 * Profile fields plus per-user counters, filled by the JSON parser through the setters and cached
 * as a whole object. The live player reads username from the cached copy to label a comment it has
 * just sent.
 */
package com.sollalor.lawyerliving.bean;

import java.io.Serializable;

/**
 * The logged-in user's profile and counts (Lawyer/getuser). Serializable because UserSession
 * caches it.
 */
public class UserBean implements Serializable {

    /**
     * Serializable caching needs every field to be serializable as well. All fields here are
     * String or int, so adding a field of a non-serializable type would break caching.
     */
    private String imageurl;//头像
    private String username;
    private String mobile;
    private String firmname;//律所
    private String photourl;//律师证
    private int type;//1 律师
    private int areaid;
    /**
     * The counters below are plain ints. A count missing from the reply stays 0, so the screen
     * cannot tell an absent count from a real zero.
     */
    private int followcount;
    private int integral;
    private int collectioncount;
    private int flower;
    private int topiccount;
    private int appointmentcount;
    private int complaint;
    private int systemmsgcount;
    private int directshowcount;
    /**
     * directshowcount and showcount are separate values from the server; nothing here derives one
     * from the other.
     */
    private int showcount;

    public String getImageurl() {
        return imageurl;
    }

    /**
     * Setters store the value as given, with no checks. A string missing from the reply stays
     * null, and every reader has to allow for that.
     */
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

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public int getFollowcount() {
        return followcount;
    }

    public void setFollowcount(int followcount) {
        this.followcount = followcount;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getCollectioncount() {
        return collectioncount;
    }

    public void setCollectioncount(int collectioncount) {
        this.collectioncount = collectioncount;
    }

    public int getFlower() {
        return flower;
    }

    public void setFlower(int flower) {
        this.flower = flower;
    }

    public int getTopiccount() {
        return topiccount;
    }

    public void setTopiccount(int topiccount) {
        this.topiccount = topiccount;
    }

    public int getAppointmentcount() {
        return appointmentcount;
    }

    public void setAppointmentcount(int appointmentcount) {
        this.appointmentcount = appointmentcount;
    }

    public int getComplaint() {
        return complaint;
    }

    public void setComplaint(int complaint) {
        this.complaint = complaint;
    }

    public int getSystemmsgcount() {
        return systemmsgcount;
    }

    public void setSystemmsgcount(int systemmsgcount) {
        this.systemmsgcount = systemmsgcount;
    }

    public int getDirectshowcount() {
        return directshowcount;
    }

    public void setDirectshowcount(int directshowcount) {
        this.directshowcount = directshowcount;
    }

    public int getShowcount() {
        return showcount;
    }

    public void setShowcount(int showcount) {
        this.showcount = showcount;
    }
}
