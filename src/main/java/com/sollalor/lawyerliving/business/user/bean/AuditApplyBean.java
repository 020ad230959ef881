/*
 * Holds the pending applications as a bare list rather than a page, so there is no next-page
 * field. Each entry carries the applicant's details plus a checked flag that exists only on the
 * device.
 */
package com.sollalor.lawyerliving.business.user.bean;

import java.util.List;

/**
 * Applications to a professional show, waiting for the lawyer's decision (Lawyer/toexaminelist).
 */
public class AuditApplyBean {

    /**
     * Stays null when the reply has no list key.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private int applyid;
        private String username;
        private String mobile;
        private String firmname;
        /**
         * Milliseconds, like HomePlayBean's starttime, so new Date(appliedtime) works directly.
         */
        private long appliedtime;//毫秒
        /**
         * False on every freshly parsed list, so loading the list again clears any selection.
         */
        private boolean checked;//本地勾选状态, 服务器不发

        public int getApplyid() {
            return applyid;
        }

        public void setApplyid(int applyid) {
            this.applyid = applyid;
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

        public long getAppliedtime() {
            return appliedtime;
        }

        public void setAppliedtime(long appliedtime) {
            this.appliedtime = appliedtime;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
