package com.umeng.socialize.sso;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Umeng share SDK's SSO handler, which can't be had here: keeps what it is given and
 * authorizes nothing.
 */
public class UMSsoHandler {
	protected final Context context;
	protected final String appId;
	protected final String appKey;

	public UMSsoHandler(Context context, String appId, String appKey) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
	}

	/** Nothing to add: the share panel lists the configured platforms. */
	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
