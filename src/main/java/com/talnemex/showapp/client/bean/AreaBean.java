package com.talnemex.showapp.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A county or street of v1/org/area. A bean with id "" stands for "no area filter".
 */
public class AreaBean implements Serializable {
	/**
	 * The fixed version keeps older serialized copies loadable when fields change.
	 */
	private static final long serialVersionUID = 1L;
	/** The counties, shared by all screens and sorted in place by PinyinComparator. */
	public static List<AreaBean> areas = new ArrayList<AreaBean>();

	private String id;
	private int order;
	private String name;
	/** The upper-case pinyin initial of the name, or "#". */
	private String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
