package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's reverse geocode result: the address of a point. */
public class ReverseGeoCodeResult extends SearchResult {
	private final String address;

	ReverseGeoCodeResult(ERRORNO error, String address) {
		super(error);
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
