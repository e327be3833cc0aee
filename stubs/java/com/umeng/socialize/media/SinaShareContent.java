package com.umeng.socialize.media;

/** Stand-in for the Umeng share SDK's 新浪微博 content. */
public class SinaShareContent extends BaseShareContent {
}
