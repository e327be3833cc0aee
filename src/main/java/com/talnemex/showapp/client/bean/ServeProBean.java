package com.talnemex.showapp.client.bean;

import java.io.Serializable;

/**
 * One service item ("item" of a provider) of a volunteer or team.
 */
public class ServeProBean implements Serializable {
	/**
	 * The fixed version keeps older serialized copies loadable when fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String itemname;

	public void setId(String id) {
		this.id = id;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}
}
