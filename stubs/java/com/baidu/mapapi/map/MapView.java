package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view, which can't be had here: it draws no map tiles, only a plain
 * ground with the markers at their places around the map status target (256·2^zoom pixels to 360
 * degrees). A draggable marker follows a finger that picks it up.
 */
public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private Marker dragged;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The ground and markers are drawn on demand only: nothing runs between frames to start again. */
	public void onResume() {
	}

	/** Nothing runs between frames to stop. */
	public void onPause() {
	}

	/** Releases the map: its markers and drag listener are let go. */
	public void onDestroy() {
		map.markers.clear();
		map.markerDragListener = null;
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, map.status.zoom) / 360;
	}

	/** Where the marker's image lies: standing on its point, centred across it. */
	private Rect bounds(Marker marker, Drawable icon) {
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		int width = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : size;
		int height = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : size;
		LatLng target = map.status.target;
		int x = (int) (getWidth() / 2 + (marker.getPosition().longitude - target.longitude) * pixelsPerDegree());
		int y = (int) (getHeight() / 2 - (marker.getPosition().latitude - target.latitude) * pixelsPerDegree());
		return new Rect(x - width / 2, y - height, x + width - width / 2, y);
	}

	private Drawable icon(Marker marker) {
		return marker.icon == null ? null : getContext().getDrawable(marker.icon.resId);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xE0));
		for (Marker marker : map.markers) {
			Drawable icon = icon(marker);
			if (icon != null) {
				icon.setBounds(bounds(marker, icon));
				icon.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BaiduMap.OnMarkerDragListener listener = map.markerDragListener;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			for (Marker marker : map.markers) {
				if (marker.draggable && bounds(marker, icon(marker)).contains((int) event.getX(), (int) event.getY())) {
					dragged = marker;
				}
			}
			if (dragged != null && listener != null) {
				listener.onMarkerDragStart(dragged);
			}
			return dragged != null || super.onTouchEvent(event);
		case MotionEvent.ACTION_MOVE:
			if (dragged == null) {
				break;
			}
			LatLng target = map.status.target;
			dragged.setPosition(new LatLng(target.latitude - (event.getY() - getHeight() / 2) / pixelsPerDegree(),
					target.longitude + (event.getX() - getWidth() / 2) / pixelsPerDegree()));
			if (listener != null) {
				listener.onMarkerDrag(dragged);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragged == null) {
				break;
			}
			Marker marker = dragged;
			dragged = null;
			if (listener != null) {
				listener.onMarkerDragEnd(marker);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
