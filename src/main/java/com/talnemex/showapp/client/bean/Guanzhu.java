/*
 * Holds one followed organisation as strings. GuanzhuAdapter shows count in parentheses and shows
 * the unread dot only when isread is "0".
 */
package com.talnemex.showapp.client.bean;

/**
 * An organisation the user follows (关注), from "follows" of v1/users/follows.
 */
public class Guanzhu {
	private String id;
	private String orgname;
	private String count;
	private String isread;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}
}
