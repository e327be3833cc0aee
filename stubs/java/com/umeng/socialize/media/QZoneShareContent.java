package com.umeng.socialize.media;

/** Stand-in for the Umeng share SDK's QQ空间 content. */
public class QZoneShareContent extends BaseShareContent {
}
