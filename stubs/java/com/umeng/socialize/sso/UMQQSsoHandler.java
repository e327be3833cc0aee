package com.umeng.socialize.sso;

import android.app.Activity;

/** Stand-in for the Umeng share SDK's QQ SSO handler. */
public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, appId, appKey);
	}
}
