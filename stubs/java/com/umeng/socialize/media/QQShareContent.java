package com.umeng.socialize.media;

/** Stand-in for the Umeng share SDK's QQ content. */
public class QQShareContent extends BaseShareContent {
}
