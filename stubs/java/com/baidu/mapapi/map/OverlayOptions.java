package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's overlay options: they make an overlay on a map. */
public abstract class OverlayOptions {
	abstract Overlay create(BaiduMap map);
}
