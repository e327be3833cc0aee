/*
 * Stores values on disk, one file per key, in an ACache folder under the app's cache directory.
 * Nothing is held in memory, so each get() returns an independent handle over the same files. put
 * writes a Serializable with Java serialization or a JSONObject as UTF-8 text, and getAsJSONObject
 * reads only the text form back.
 */
package com.talnemex.showapp.client.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 简单的本地缓存：每个key一个文件，放在应用缓存目录的ACache下，应用重启后还在
 */
public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	/**
	 * The file name is the decimal hashCode of the key, so keys with equal hash codes map to the
	 * same file.
	 */
	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	/** 保存可序列化的对象，失败时不保存 */
	public void put(String key, Serializable value) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 保存JSONObject（以文本保存） */
	public void put(String key, JSONObject value) {
		try (FileOutputStream out = new FileOutputStream(file(key))) {
			out.write(value.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 读取JSONObject，没有或读不出时为null */
	public JSONObject getAsJSONObject(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			// The whole file is read in one piece, and any read or parse error becomes null
			// through the catch below.
			byte[] data = new byte[(int) file.length()];
			in.readFully(data);
			return new JSONObject(new String(data, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
