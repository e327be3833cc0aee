/*
 * Holds one entry of id, ord, providerType, typename, upid and imgUrl, each stored and returned
 * unchanged by its accessors with no checks.
 */
package com.talnemex.showapp.client.bean;

import java.io.Serializable;

public class ProTypeBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * As a primitive int, ord is 0 until set, so an absent value cannot be told apart from an
	 * explicit 0.
	 */
	private int ord;
	private String providerType;
	private String typename;
	private String upid;
	private String imgUrl;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getOrd() {
		return ord;
	}
	public void setOrd(int ord) {
		this.ord = ord;
	}
	public String getProviderType() {
		return providerType;
	}
	public void setProviderType(String providerType) {
		this.providerType = providerType;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public String getUpid() {
		return upid;
	}
	public void setUpid(String upid) {
		this.upid = upid;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
}
