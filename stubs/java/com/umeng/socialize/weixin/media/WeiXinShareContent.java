package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** Stand-in for the Umeng share SDK's WeChat content. */
public class WeiXinShareContent extends BaseShareContent {
}
