/*
 * A page of law firms, each an id and a name. The generic argument makes the parser build ListBean
 * items, and the chosen item travels back whole through an Intent.
 */
package com.sollalor.lawyerliving.business.login.bean;

import com.sollalor.lawyerliving.bean.PageBean;

import java.io.Serializable;

/**
 * One page of law firms (Index/reggetfirm).
 */
public class LawyerPositionBean extends PageBean<LawyerPositionBean.ListBean> {

    /**
     * Serializable: returned to the caller as the "dataBean" extra.
     */
    public static class ListBean implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
