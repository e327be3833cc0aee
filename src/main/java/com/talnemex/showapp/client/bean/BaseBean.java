package com.talnemex.showapp.client.bean;

/**
 * A code entry of v1/base/{type}: name is its "codename", value its "codevalue".
 */
public class BaseBean {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
