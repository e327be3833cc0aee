package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu search SDK's geocode result: the point of an address. */
public class GeoCodeResult extends SearchResult {
	private final String address;
	private final LatLng location;

	GeoCodeResult(ERRORNO error, String address, LatLng location) {
		super(error);
		this.address = address;
		this.location = location;
	}

	public LatLng getLocation() {
		return location;
	}

	@Override
	public String toString() {
		return "GeoCodeResult[error=" + error + ", address=" + address + ", location=" + location + "]";
	}
}
