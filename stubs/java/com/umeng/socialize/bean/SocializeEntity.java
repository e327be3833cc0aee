package com.umeng.socialize.bean;

/** Stand-in for the Umeng share SDK's entity: the descriptor a share service stands for. */
public class SocializeEntity {
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
