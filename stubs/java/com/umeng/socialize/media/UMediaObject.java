package com.umeng.socialize.media;

/** Stand-in for the Umeng share SDK's media: what a share service can be given. */
public interface UMediaObject {
}
