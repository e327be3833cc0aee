package com.talnemex.showapp.client.bean;

import java.io.Serializable;

/**
 * One programme line of a show or product: its content, item name and people.
 */
public class ShowList implements Serializable {
	/**
	 * The fixed version keeps older serialized copies loadable when fields change.
	 */
	private static final long serialVersionUID = 1L;
	private String content;
	private String itemName;
	private String people;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}
}
