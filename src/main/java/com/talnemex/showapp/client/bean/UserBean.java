package com.talnemex.showapp.client.bean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The logged-in user and the state the screens share. An empty uid means logged out; logout
 * replaces userBean with a fresh instance, so it is never null.
 */
public class UserBean {
	public static UserBean userBean = new UserBean();
	/** Product types of v1/res/all; the catch-all "分类不限" (id "") is the last entry. */
	public static List<ProTypeBean> proType = new ArrayList<ProTypeBean>();
	/** Search histories of the home and provider searches, in the order they were entered. */
	public static Set<String> keywordhome = new LinkedHashSet<String>();
	public static Set<String> keywordpro = new LinkedHashSet<String>();
	/** The last location fix and its address text. */
	public static double longitude;
	public static double latitude;
	public static String addArea;
	/** The area the located address lies in; an empty bean until one is found. */
	public static AreaBean userArea = new AreaBean();

	private String uid;
	private String username;
	private String pwd;
	private String roleid;
	private String photo;
	private String nickname;
	/** "1", "2" (company) or "3" (the only type that may book). */
	private String usertype;
	private String realname;
	/** The server's "addr". */
	private String address;
	private String orgid;
	private String adminareaid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getAdminareaid() {
		return adminareaid;
	}

	public void setAdminareaid(String adminareaid) {
		this.adminareaid = adminareaid;
	}
}
