/*
 * Holds one record of fifteen String fields, among them praisenums, itemname, itemimg, itemoid,
 * showtime and the venue parts, exposed through accessors that store and return values unchanged.
 * It implements Serializable without declaring serialVersionUID, so the JVM computes the stream id
 * from the class structure, and adding, removing or retyping a field stops objects serialized
 * under the old shape from being read back.
 */
package com.talnemex.showapp.client.bean;

import java.io.Serializable;

public class Dianzan implements Serializable{
	private String id;
	/**
	 * Here praisenums is a String, while ShowBean, ShowDetailBean and Volunteer_Team keep a field
	 * of the same name as int, so moving a value between them needs a parse, and null or
	 * non-numeric text must be handled at that step.
	 */
	private String praisenums;
	private String itemname;
	private String itemimg;
	private String itemoid;
	private String showtime;
	private String venuecity;
	private String venuecounty;
	/**
	 * Coordinates stay as text; no numeric check is made when they are set.
	 */
	private String venuelatitude;
	private String venuelongitude;
	private String venueprovince;
	private String venuespecific;
	private String venuestreet;
	private String applyunit;
	private String applyunitid;
	
	public String getPraisenums() {
		return praisenums;
	}
	public void setPraisenums(String praisenums) {
		this.praisenums = praisenums;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getItemname() {
		return itemname;
	}
	public void setItemname(String itemname) {
		this.itemname = itemname;
	}
	public String getItemimg() {
		return itemimg;
	}
	public void setItemimg(String itemimg) {
		this.itemimg = itemimg;
	}
	public String getItemoid() {
		return itemoid;
	}
	public void setItemoid(String itemoid) {
		this.itemoid = itemoid;
	}
	public String getShowtime() {
		return showtime;
	}
	public void setShowtime(String showtime) {
		this.showtime = showtime;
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
	public String getVenuelatitude() {
		return venuelatitude;
	}
	public void setVenuelatitude(String venuelatitude) {
		this.venuelatitude = venuelatitude;
	}
	public String getVenuelongitude() {
		return venuelongitude;
	}
	public void setVenuelongitude(String venuelongitude) {
		this.venuelongitude = venuelongitude;
	}
	public String getVenueprovince() {
		return venueprovince;
	}
	public void setVenueprovince(String venueprovince) {
		this.venueprovince = venueprovince;
	}
	public String getVenuespecific() {
		return venuespecific;
	}
	public void setVenuespecific(String venuespecific) {
		this.venuespecific = venuespecific;
	}
	public String getVenuestreet() {
		return venuestreet;
	}
	public void setVenuestreet(String venuestreet) {
		this.venuestreet = venuestreet;
	}
	public String getApplyunit() {
		return applyunit;
	}
	public void setApplyunit(String applyunit) {
		this.applyunit = applyunit;
	}
	public String getApplyunitid() {
		return applyunitid;
	}
	public void setApplyunitid(String applyunitid) {
		this.applyunitid = applyunitid;
	}

}
