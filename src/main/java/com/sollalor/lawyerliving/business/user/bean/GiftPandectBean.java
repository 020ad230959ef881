/*
 * Serializable holder for three int counts with plain getters and setters; nothing is validated,
 * so any int value, negative included, is stored and returned as given.
 */
package com.sollalor.lawyerliving.business.user.bean;

import java.io.Serializable;

public class GiftPandectBean implements Serializable{

    private int receiv;//收到的礼物数量
    private int give;//赠出的礼物数量
    /**
     * No comment in the code explains this count; it defaults to 0 until setDetailed is called.
     */
    private int detailed;

    public int getReceiv() {
        return receiv;
    }

    public void setReceiv(int receiv) {
        this.receiv = receiv;
    }

    public int getGive() {
        return give;
    }

    public void setGive(int give) {
        this.give = give;
    }

    public int getDetailed() {
        return detailed;
    }

    public void setDetailed(int detailed) {
        this.detailed = detailed;
    }
}
