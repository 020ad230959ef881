/*
 * Plain carrier for four int counters. It extends BaseBean, so it passes through code typed to
 * BaseBean. Each counter is set and read directly and reads 0 until its setter is called.
 */
package com.sollalor.lawyerliving.business.user.bean;

import com.sollalor.lawyerliving.bean.BaseBean;

public class MsgCenterBean extends BaseBean {

    private int message;
    private int systemmsg;
    private int flower;
    private int toflower;

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public int getSystemmsg() {
        return systemmsg;
    }

    public void setSystemmsg(int systemmsg) {
        this.systemmsg = systemmsg;
    }

    public int getFlower() {
        return flower;
    }

    public void setFlower(int flower) {
        this.flower = flower;
    }

    public int getToflower() {
        return toflower;
    }

    public void setToflower(int toflower) {
        this.toflower = toflower;
    }
}
