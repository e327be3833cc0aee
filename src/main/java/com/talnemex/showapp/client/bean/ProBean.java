/*
 * Carries three String fields, itemoid, itemname and volname, through plain accessors; with no
 * serialVersionUID declared, its serialized stream id changes whenever the field list does.
 */
package com.talnemex.showapp.client.bean;

import java.io.Serializable;

public class ProBean implements Serializable {
	private String itemoid;
	private String itemname;
	private String volname;

	public String getItemoid() {
		return itemoid;
	}

	public void setItemoid(String itemoid) {
		this.itemoid = itemoid;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getVolname() {
		return volname;
	}

	public void setVolname(String volname) {
		this.volname = volname;
	}
	
}
