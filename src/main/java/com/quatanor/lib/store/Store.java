/*
 * Closed set of two store constants, compared by reference.
 */
package com.quatanor.lib.store;

public final class Store {

	public static final Store GOOGLE_PLAY = new Store(0);
	public static final Store AMAZON = new Store(1);

	int value;

	/**
	 * Private, so no other instances are created outside this class.
	 */
	private Store(final int value) {
		this.value = value;
	}

}
