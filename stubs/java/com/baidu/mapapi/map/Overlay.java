package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's overlay: something laid on a map. */
public abstract class Overlay {
	final BaiduMap map;

	Overlay(BaiduMap map) {
		this.map = map;
	}
}
