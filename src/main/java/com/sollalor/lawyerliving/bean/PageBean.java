/*
 * A generic page holder: list carries the items of the current page, and nexPage is the page
 * number to request next while hasNexPage is true.
 */
package com.sollalor.lawyerliving.bean;

import java.util.ArrayList;

/**
 * One page of a paged list. A subclass names the element type (extends PageBean<X.ListBean>), so
 * fastjson fills list with that type.
 */
public class PageBean<T> {

    private boolean hasNexPage;
    /**
     * Only meaningful while hasNexPage is true; an int left unset by the parser stays 0.
     */
    private int nexPage;
    private ArrayList<T> list;

    public boolean hasNexPage() {
        return hasNexPage;
    }

    public void setHasNexPage(boolean hasNexPage) {
        this.hasNexPage = hasNexPage;
    }

    public int getNexPage() {
        return nexPage;
    }

    public void setNexPage(int nexPage) {
        this.nexPage = nexPage;
    }

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }
}
