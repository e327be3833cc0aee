/*
 * Holds one row of the booking list, with every field kept as a string filled through setters.
 * Dates and status are stored as received and not parsed here. status carries the code and
 * statusname the text shown with it.
 */
package com.talnemex.showapp.client.bean;

/**
 * One row of the delivery/booking list ("applylist" of v1/apply/wait). status is "0".."6".
 */
public class ApplyListBean {
	private String id;
	private String applydate;
	private String applyunit;
	private String itemname;
	private String restypeidname;
	private String showtime;
	private String showunit;
	private String status;
	private String statusname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApplydate() {
		return applydate;
	}

	public void setApplydate(String applydate) {
		this.applydate = applydate;
	}

	public String getApplyunit() {
		return applyunit;
	}

	public void setApplyunit(String applyunit) {
		this.applyunit = applyunit;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public void setRestypeidname(String restypeidname) {
		this.restypeidname = restypeidname;
	}

	public String getShowtime() {
		return showtime;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public String getShowunit() {
		return showunit;
	}

	public void setShowunit(String showunit) {
		this.showunit = showunit;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusname() {
		return statusname;
	}

	public void setStatusname(String statusname) {
		this.statusname = statusname;
	}
}
