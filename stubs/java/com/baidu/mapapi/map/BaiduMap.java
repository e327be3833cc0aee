package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK's map: keeps the map status and the markers that its view draws. */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	/** Told as a draggable marker is picked up, moved and let go. */
	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	MapStatus status = new MapStatus.Builder().build();
	OnMarkerDragListener markerDragListener;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		view.invalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create(this);
		if (overlay instanceof Marker) {
			markers.add((Marker) overlay);
		}
		view.invalidate();
		return overlay;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}
}
