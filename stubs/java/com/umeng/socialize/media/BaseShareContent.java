package com.umeng.socialize.media;

/** Stand-in for the Umeng share SDK's per-platform content: keeps the text, link and image. */
public class BaseShareContent implements UMediaObject {
	protected String shareContent;
	protected String targetUrl;
	protected UMImage image;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}
}
