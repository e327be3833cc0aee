/*
 * An empty activity whose behaviour comes from the Umeng Weixin callback activity it extends.
 */
package com.talnemex.showapp.client.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
