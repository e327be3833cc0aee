package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Umeng share SDK's service, which can't be had here: it keeps the share contents, and
 * its panel lists the configured platforms; picking one reports the share as done (code 200) to the
 * listeners, nothing being sent anywhere.
 */
public class UMSocialService {
	/** The platforms and SSO handlers of a service. */
	public static class Config {
		private SHARE_MEDIA[] platforms = {};
		private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

		public void setPlatforms(SHARE_MEDIA... platforms) {
			this.platforms = platforms;
		}

		public void setSsoHandler(UMSsoHandler handler) {
			ssoHandlers.add(handler);
		}

		/** The stand-in starts no authorization, so no request code belongs to a handler. */
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}

	private final SocializeEntity entity;
	private final Config config = new Config();
	private final Set<SocializeListeners.SnsPostListener> listeners = new LinkedHashSet<SocializeListeners.SnsPostListener>();
	private final Map<SHARE_MEDIA, String> appWebSites = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
	private final Map<Class<?>, UMediaObject> media = new HashMap<Class<?>, UMediaObject>();
	private String shareContent;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public Config getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	/** Keeps the media, one of each kind. */
	public void setShareMedia(UMediaObject object) {
		media.put(object.getClass(), object);
	}

	public void setAppWebSite(SHARE_MEDIA platform, String url) {
		appWebSites.put(platform, url);
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		listeners.add(listener);
	}

	/** Shows the configured platforms; the stand-in has no login, so forceLogin changes nothing. */
	public void openShare(Activity activity, boolean forceLogin) {
		final SHARE_MEDIA[] platforms = config.platforms;
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			names[i] = platforms[i].toString();
		}
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				for (SocializeListeners.SnsPostListener listener : new ArrayList<SocializeListeners.SnsPostListener>(listeners)) {
					listener.onStart();
					listener.onComplete(platforms[which], 200, entity);
				}
			}
		}).show();
	}
}
