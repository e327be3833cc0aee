/*
 * Holds one record with item text and image, venue parts with venuelatitude, applyunit and
 * telphone, restypeid with its name, int praisenums and duration, and an itemlists list of
 * ShowList entries. Accessors only store and return values; nothing computes, validates or copies,
 * so the list set here is the same object the caller passed in, and later reads of getItemlists
 * see that caller's changes.
 */
package com.talnemex.showapp.client.bean;

import java.io.Serializable;
import java.util.List;

public class ShowDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String showtime;
	private String itemoid;
	private String itemimg;
	private String itemname;
	private String venueprovince;
	private String venuecity;
	private String venuecounty;
	private String venuestreet;
	/**
	 * Latitude is held as text with no numeric check on set.
	 */
	private String venuelatitude;
	private String venuespecific;
	private String applyunitid;
	private String applyunit;
	private String telphone;
	/**
	 * The restypeid and restypeidname fields are independent; setting one leaves the other as it
	 * was, so callers must keep the pair consistent.
	 */
	private String restypeid;
	private String restypeidname;
	/**
	 * Both int fields default to 0 when unset, so a zero read back may mean the value was never
	 * supplied.
	 */
	private int praisenums;
	private int duration;
	
	private String itemcontent;
	
	/**
	 * Java serialization writes this list with its ShowList elements, so those elements must be
	 * serializable at runtime; ShowBean uses the same element type for its child field.
	 */
	private List<ShowList> itemlists;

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

	public String getVenuelatitude() {
		return venuelatitude;
	}

	public void setVenuelatitude(String venuelatitude) {
		this.venuelatitude = venuelatitude;
	}

	public String getItemcontent() {
		return itemcontent;
	}

	public void setItemcontent(String itemcontent) {
		this.itemcontent = itemcontent;
	}

	public String getApplyunitid() {
		return applyunitid;
	}

	public void setApplyunitid(String applyunitid) {
		this.applyunitid = applyunitid;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getApplyunit() {
		return applyunit;
	}

	public void setApplyunit(String applyunit) {
		this.applyunit = applyunit;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getRestypeidname() {
		return restypeidname;
	}

	public void setRestypeidname(String restypeidname) {
		this.restypeidname = restypeidname;
	}

	public String getRestypeid() {
		return restypeid;
	}

	public void setRestypeid(String restypeid) {
		this.restypeid = restypeid;
	}

	public List<ShowList> getItemlists() {
		return itemlists;
	}

	/**
	 * Keeps the passed list by reference, and a null argument simply clears the field.
	 */
	public void setItemlists(List<ShowList> itemlists) {
		this.itemlists = itemlists;
	}

}
