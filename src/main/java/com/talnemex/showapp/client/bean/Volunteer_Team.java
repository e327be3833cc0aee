/*
 * Holds one record of String fields such as id, vtype, adminareaId, name, headimg, unit and
 * startnumber, int sendnums and praisenums, and two lists: ServeProBean entries and ShowBean
 * items. Accessors store and return references unchanged, so both lists are shared with their
 * callers rather than copied.
 */
package com.talnemex.showapp.client.bean;

import java.io.Serializable;
import java.util.List;

public class Volunteer_Team implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String vtype;
	private String adminareaId;
	private String name;
	private String headimg;
	/**
	 * The sendnums and praisenums fields are primitive ints, reading 0 until set.
	 */
	private int sendnums;
	private String adminareaIdname;
	private String unit;
	private int praisenums;
	private List<ServeProBean> proBeans;
	
	/**
	 * Serializing a team writes every ShowBean in this list and, through each one, its child
	 * ShowList entries, so all of them must be serializable; the same holds for the proBeans
	 * elements.
	 */
	private List<ShowBean> itemlist;
	private String srestypename;
	private String startnumber;

	public int getPraisenums() {
		return praisenums;
	}

	public void setPraisenums(int praisenums) {
		this.praisenums = praisenums;
	}

	public List<ShowBean> getItemlist() {
		return itemlist;
	}

	public void setItemlist(List<ShowBean> itemlist) {
		this.itemlist = itemlist;
	}

	public String getSrestypename() {
		return srestypename;
	}

	public void setSrestypename(String srestypename) {
		this.srestypename = srestypename;
	}

	public String getStartnumber() {
		return startnumber;
	}

	public void setStartnumber(String startnumber) {
		this.startnumber = startnumber;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVtype() {
		return vtype;
	}

	public void setVtype(String vtype) {
		this.vtype = vtype;
	}

	public String getAdminareaId() {
		return adminareaId;
	}

	public void setAdminareaId(String adminareaId) {
		this.adminareaId = adminareaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public int getSendnums() {
		return sendnums;
	}

	public void setSendnums(int sendnums) {
		this.sendnums = sendnums;
	}

	public String getAdminareaIdname() {
		return adminareaIdname;
	}

	public void setAdminareaIdname(String adminareaIdname) {
		this.adminareaIdname = adminareaIdname;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public List<ServeProBean> getProBeans() {
		return proBeans;
	}

	/**
	 * A null argument leaves proBeans null, and getProBeans then returns null, so callers
	 * iterating it must check first.
	 */
	public void setProBeans(List<ServeProBean> proBeans) {
		this.proBeans = proBeans;
	}

	
	
}
