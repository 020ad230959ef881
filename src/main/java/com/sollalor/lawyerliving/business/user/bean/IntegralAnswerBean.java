/*
 * One title-and-content pair; the endpoint returns an array of these rather than a PageBean page,
 * so it has no paging fields.
 */
package com.sollalor.lawyerliving.business.user.bean;

/**
 * One question and answer about points (Index/getexplain, an array).
 */
public class IntegralAnswerBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
