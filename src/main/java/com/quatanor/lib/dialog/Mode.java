/*
 * Two fixed Mode instances act as an enum, compared by reference.
 */
package com.quatanor.lib.dialog;

public final class Mode {
	public static final Mode FIRST = new Mode(0);
	public static final Mode SECOND = new Mode(1);

	int value;

	private Mode(final int value) {
		this.value = value;
	}

}
