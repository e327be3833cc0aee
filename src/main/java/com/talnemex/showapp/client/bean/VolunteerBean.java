/*
 * Holds one provider of a show as a plain serializable bean: its id, name, content, type and head
 * image, plus the programme lines it carries as ShowList children.
 */
package com.talnemex.showapp.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The provider ("vol") of a show, with the programme lines as its children.
 */
public class VolunteerBean implements Serializable {
	/**
	 * Kept at 1 so serialized forms stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String content;
	/** "1" for a person, "2" for a team. */
	private String vtype;
	private String headImg;
	/**
	 * Null until setChild is called; getChild returns this same list, not a copy.
	 */
	private List<ShowList> child;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVtype() {
		return vtype;
	}

	public void setVtype(String vtype) {
		this.vtype = vtype;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public List<ShowList> getChild() {
		return child;
	}

	public void setChild(List<ShowList> child) {
		this.child = child;
	}
}
