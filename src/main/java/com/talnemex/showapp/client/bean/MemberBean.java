package com.talnemex.showapp.client.bean;

import java.io.Serializable;

/**
 * A member of a team: name and the relative path of the picture.
 */
public class MemberBean implements Serializable {
	/**
	 * The fixed version keeps older serialized copies loadable when fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String imgurl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
