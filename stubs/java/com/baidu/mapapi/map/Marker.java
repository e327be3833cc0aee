package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's marker: an image at a point, which may be dragged. */
public class Marker extends Overlay {
	private LatLng position;
	final BitmapDescriptor icon;
	final int zIndex;
	final boolean draggable;

	Marker(BaiduMap map, LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable) {
		super(map);
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
		this.draggable = draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.view.invalidate();
	}
}
