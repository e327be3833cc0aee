package com.umeng.update;

/** Stand-in for the Umeng update SDK's settings, which can't be had here: does nothing. */
public class UpdateConfig {
	public static void setDebug(boolean debug) {
	}
}
