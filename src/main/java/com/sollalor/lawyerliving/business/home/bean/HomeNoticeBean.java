/*
 * Two-field holder for the notice reply: content is the text to show and type selects the marker.
 * A missing type parses as 0.
 */
package com.sollalor.lawyerliving.business.home.bean;

/**
 * The home notice (Index/getnotice); type 1 shows the unread dot.
 */
public class HomeNoticeBean {

    private String content;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
