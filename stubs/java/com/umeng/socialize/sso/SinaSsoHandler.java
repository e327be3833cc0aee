package com.umeng.socialize.sso;

/** Stand-in for the Umeng share SDK's Sina Weibo SSO handler. */
public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
		super(null, null, null);
	}
}
