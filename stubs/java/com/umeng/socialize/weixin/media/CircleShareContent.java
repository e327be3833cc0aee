package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

/** Stand-in for the Umeng share SDK's WeChat Moments content, which also has a title. */
public class CircleShareContent extends BaseShareContent {
	private String title;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}
}
