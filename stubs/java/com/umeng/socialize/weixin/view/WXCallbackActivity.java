package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** Stand-in for the Umeng share SDK's WeChat callback screen: a plain Activity. */
public class WXCallbackActivity extends Activity {
}
