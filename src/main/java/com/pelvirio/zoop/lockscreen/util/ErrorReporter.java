/*
 * Sends a throwable to ACRA silently only when the enableErrorReporter preference reads true; a
 * failure reading it leaves reporting off.
 */
package com.pelvirio.zoop.lockscreen.util;

import com.pelvirio.zoop.lockscreen.app.LockApp;

import org.acra.ACRA;

public final class ErrorReporter {

	public static void reportException( Throwable throwable) {
		boolean enabled = false;
		try {
			enabled = new LockPreferences(LockApp.instance).booleanField( "enableErrorReporter", false).get();
		} catch (Exception e) {}
		if (enabled)
			ACRA.getErrorReporter().handleSilentException( throwable);
	}

}
