package com.umeng.onlineconfig;

import org.json.JSONObject;

/** Stand-in for the Umeng online config SDK's listener: receives the parameters. */
public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject json);
}
