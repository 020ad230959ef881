/*
 * Room data for one show: the player pulls from playurl, the publisher pushes to pushurl, and
 * showid keys the server calls made from both screens.
 */
package com.sollalor.lawyerliving.business.live.bean;

import java.io.Serializable;

/**
 * A show's room (Lawyer/detail). Serializable: passed to the live screens as the "WatchLive"
 * extra.
 */
public class WatchLiveBean implements Serializable {

    /**
     * Used as the show id when sending comments and gifts and when ending the show.
     */
    private int showid;
    private String playurl;//拉流地址
    private String pushurl;//推流地址

    public int getShowid() {
        return showid;
    }

    public void setShowid(int showid) {
        this.showid = showid;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getPushurl() {
        return pushurl;
    }

    public void setPushurl(String pushurl) {
        this.pushurl = pushurl;
    }
}
