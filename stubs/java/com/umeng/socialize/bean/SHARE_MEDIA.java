package com.umeng.socialize.bean;

/** Stand-in for the Umeng share SDK's platforms, each with the name the share panel shows. */
public enum SHARE_MEDIA {
	RENREN("人人网"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("新浪微博");

	private final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
