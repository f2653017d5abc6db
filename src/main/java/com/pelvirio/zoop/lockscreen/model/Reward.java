/*
 * Holds a creation timestamp and a Type whose only constant is MORE_GIF.
 */
package com.pelvirio.zoop.lockscreen.model;

public class Reward {

	public enum Type {
		MORE_GIF
	}

	public long dateCreated;
	public Type type;

	private static final String TAG = Reward.class.getSimpleName();
}
