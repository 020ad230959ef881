/*
 * Holds one app-version record from the server's version check, with a getter and setter for each
 * field. UpdateChecker compares appversion with the installed version code, shows updateremark as
 * the dialog text and downloads from downurl.
 */
package com.sollalor.lawyerliving.update;

public class APKVersion {

	private long releasetime;
	private int appversion;
	private String downurl;
	private String updateremark;
	/**
	 * UpdateChecker treats 1 as a mandatory update; any other value leaves it optional.
	 */
	private int type;
	private int id;
	private int createdtime;

	public long getReleasetime() {
		return releasetime;
	}

	public void setReleasetime(long releasetime) {
		this.releasetime = releasetime;
	}

	public int getAppversion() {
		return appversion;
	}

	public void setAppversion(int appversion) {
		this.appversion = appversion;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public String getUpdateremark() {
		return updateremark;
	}

	public void setUpdateremark(String updateremark) {
		this.updateremark = updateremark;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(int createdtime) {
		this.createdtime = createdtime;
	}
}
