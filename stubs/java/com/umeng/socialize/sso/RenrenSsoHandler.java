package com.umeng.socialize.sso;

import android.content.Context;

/** Stand-in for the Umeng share SDK's Renren SSO handler. */
public class RenrenSsoHandler extends UMSsoHandler {
	private final String secret;

	public RenrenSsoHandler(Context context, String appId, String appKey, String secret) {
		super(context, appId, appKey);
		this.secret = secret;
	}
}
