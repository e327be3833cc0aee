/*
 * Carries one record as twenty-two String fields behind plain getters and setters, with no
 * validation, parsing or derived values. Each setter stores its argument as given, null included,
 * and each getter returns that same reference, so coordinates, dates and counts stay text and any
 * conversion belongs to the caller. Every field is a String, so Java serialization of the object
 * places no further requirement on its field types.
 */
package com.talnemex.showapp.client.bean;

import java.io.Serializable;

public class ApplyBean implements Serializable{
	/**
	 * Fixing the stream id at 1L keeps objects serialized before a field is added or removed
	 * readable afterwards; without it the JVM derives an id from the class shape, and a changed
	 * field list makes deserialization fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String applyunit;
	private String adminareaid;
	private String hasupdate;
	private String applyno;
	/**
	 * Held as a string with no format enforced here, so any parsing or ordering of this value
	 * happens outside the bean.
	 */
	private String applydate;
	private String applyunitid;
	private String venueSpecific;
	private String venueCity;
	private String venueCounty;
	private String venueProvince;
	/**
	 * Latitude and longitude are kept as text, and nothing here checks that they parse as numbers,
	 * so a null or blank value passes straight through to whoever converts it.
	 */
	private String venueLatitude;
	private String venueLongitude;
	private String venueStreet;
	private String showTime;
	private String showUnit;
	private String telphone;
	private String linkMan;
	/**
	 * Being a String, an unset pcount reads as null rather than 0, and arithmetic on it needs an
	 * explicit parse by the caller.
	 */
	private String pcount;
	private String itemOid;
	private String userid;
	private String content;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getApplyunit() {
		return applyunit;
	}
	public void setApplyunit(String applyunit) {
		this.applyunit = applyunit;
	}
	public String getAdminareaid() {
		return adminareaid;
	}
	public void setAdminareaid(String adminareaid) {
		this.adminareaid = adminareaid;
	}
	public String getHasupdate() {
		return hasupdate;
	}
	public void setHasupdate(String hasupdate) {
		this.hasupdate = hasupdate;
	}
	public String getApplyno() {
		return applyno;
	}
	public void setApplyno(String applyno) {
		this.applyno = applyno;
	}
	public String getApplydate() {
		return applydate;
	}
	public void setApplydate(String applydate) {
		this.applydate = applydate;
	}
	public String getApplyunitid() {
		return applyunitid;
	}
	public void setApplyunitid(String applyunitid) {
		this.applyunitid = applyunitid;
	}
	public String getVenueLatitude() {
		return venueLatitude;
	}
	public void setVenueLatitude(String venueLatitude) {
		this.venueLatitude = venueLatitude;
	}
	public String getVenueProvince() {
		return venueProvince;
	}
	public void setVenueProvince(String venueProvince) {
		this.venueProvince = venueProvince;
	}
	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public String getLinkMan() {
		return linkMan;
	}
	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}
	public String getVenueStreet() {
		return venueStreet;
	}
	public void setVenueStreet(String venueStreet) {
		this.venueStreet = venueStreet;
	}
	public String getVenueLongitude() {
		return venueLongitude;
	}
	public void setVenueLongitude(String venueLongitude) {
		this.venueLongitude = venueLongitude;
	}
	public String getShowTime() {
		return showTime;
	}
	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
	public String getVenueSpecific() {
		return venueSpecific;
	}
	public void setVenueSpecific(String venueSpecific) {
		this.venueSpecific = venueSpecific;
	}
	public String getVenueCounty() {
		return venueCounty;
	}
	public void setVenueCounty(String venueCounty) {
		this.venueCounty = venueCounty;
	}
	public String getVenueCity() {
		return venueCity;
	}
	public void setVenueCity(String venueCity) {
		this.venueCity = venueCity;
	}
	public String getShowUnit() {
		return showUnit;
	}
	public void setShowUnit(String showUnit) {
		this.showUnit = showUnit;
	}
	public String getPcount() {
		return pcount;
	}
	public void setPcount(String pcount) {
		this.pcount = pcount;
	}
	public String getItemOid() {
		return itemOid;
	}
	public void setItemOid(String itemOid) {
		this.itemOid = itemOid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
