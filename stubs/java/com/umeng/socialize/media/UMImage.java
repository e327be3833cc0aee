package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** Stand-in for the Umeng share SDK's image: keeps the resource, bitmap or URL it is given. */
public class UMImage implements UMediaObject {
	public final int resId;
	public final Bitmap bitmap;
	public final String url;

	public UMImage(Context context, int resId) {
		this(resId, null, null);
	}

	public UMImage(Context context, Bitmap bitmap) {
		this(0, bitmap, null);
	}

	public UMImage(Context context, String url) {
		this(0, null, url);
	}

	private UMImage(int resId, Bitmap bitmap, String url) {
		this.resId = resId;
		this.bitmap = bitmap;
		this.url = url;
	}
}
