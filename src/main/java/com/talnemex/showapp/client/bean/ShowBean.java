/*
 * Carries one record of item fields, venue parts, praisenums, service dates, telphone, mangername
 * and a child list of ShowList entries, all through getters and setters with no logic. Setters
 * keep the references they receive and getters hand them back, so the child list is shared with
 * whoever set it rather than copied. Volunteer_Team holds these beans in its itemlist, so any
 * change to this class's fields also changes what a serialized team contains.
 */
package com.talnemex.showapp.client.bean;

import java.io.Serializable;
import java.util.List;

public class ShowBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String showtime;
	private String itemoid;
	private String itemimg;
	private String venueprovince;
	private String venuecity;
	private String venuecounty;
	private String venuestreet;
	private String venuespecific;
	/**
	 * An int, so it reads 0 when never set; Dianzan keeps a field of the same name as a String.
	 */
	private int praisenums;
	private String itemname;
	private String itemmin;
	private String serverType;
	private String itemcontent;
	private String startnumber;
	private String restype;
	private String restypename;
	/**
	 * The field name starts with a capital letter, so the setter's parameter differs from it only
	 * in case and the assignment needs no this; the date values themselves are unparsed text.
	 */
	private String SevStartDate;
	private String SevEndDate;
	private String telphone;
	private String mangername;
	
	/**
	 * Serializing this bean also serializes this list and each ShowList element, which must then
	 * be serializable or writeObject throws NotSerializableException; a null list is simply
	 * written as null.
	 */
	private List<ShowList> child;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShowtime() {
		return showtime;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public String getItemoid() {
		return itemoid;
	}

	public void setItemoid(String itemoid) {
		this.itemoid = itemoid;
	}

	public String getItemimg() {
		return itemimg;
	}

	public void setItemimg(String itemimg) {
		this.itemimg = itemimg;
	}

	public String getVenueprovince() {
		return venueprovince;
	}

	public void setVenueprovince(String venueprovince) {
		this.venueprovince = venueprovince;
	}

	public String getVenuecity() {
		return venuecity;
	}

	public void setVenuecity(String venuecity) {
		this.venuecity = venuecity;
	}

	public String getVenuecounty() {
		return venuecounty;
	}

	public void setVenuecounty(String venuecounty) {
		this.venuecounty = venuecounty;
	}

	public String getVenuestreet() {
		return venuestreet;
	}

	public void setVenuestreet(String venuestreet) {
		this.venuestreet = venuestreet;
	}

	public String getVenuespecific() {
		return venuespecific;
	}

	public void setVenuespecific(String venuespecific) {
		this.venuespecific = venuespecific;
	}

	public int getPraisenums() {
		return praisenums;
	}

	public void setPraisenums(int praisenums) {
		this.praisenums = praisenums;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getItemmin() {
		return itemmin;
	}

	public void setItemmin(String itemmin) {
		this.itemmin = itemmin;
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	public String getItemcontent() {
		return itemcontent;
	}

	public void setItemcontent(String itemcontent) {
		this.itemcontent = itemcontent;
	}

	public String getStartnumber() {
		return startnumber;
	}

	public void setStartnumber(String startnumber) {
		this.startnumber = startnumber;
	}

	public String getRestype() {
		return restype;
	}

	public void setRestype(String restype) {
		this.restype = restype;
	}

	public String getRestypename() {
		return restypename;
	}

	public void setRestypename(String restypename) {
		this.restypename = restypename;
	}

	public String getSevStartDate() {
		return SevStartDate;
	}

	public void setSevStartDate(String sevStartDate) {
		SevStartDate = sevStartDate;
	}

	public String getSevEndDate() {
		return SevEndDate;
	}

	public void setSevEndDate(String sevEndDate) {
		SevEndDate = sevEndDate;
	}

	public List<ShowList> getChild() {
		return child;
	}

	/**
	 * Stores the caller's list itself, so later edits to that list show through getChild.
	 */
	public void setChild(List<ShowList> child) {
		this.child = child;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getMangername() {
		return mangername;
	}

	public void setMangername(String mangername) {
		this.mangername = mangername;
	}

}
