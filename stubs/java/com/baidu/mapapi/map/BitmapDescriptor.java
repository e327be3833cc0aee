package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's marker image: a drawable resource. */
public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
