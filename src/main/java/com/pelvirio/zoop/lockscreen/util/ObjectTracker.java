/*
 * Registers and unregisters subscribers on the default EventBus, checking registration first so
 * repeated calls do nothing; each method returns whether it changed the registration.
 */
package com.pelvirio.zoop.lockscreen.util;

import de.greenrobot.event.EventBus;

public final class ObjectTracker {

	public static boolean add( Object subscriber) {
		boolean registered = false;
		EventBus eventBus = EventBus.getDefault();
		if (!eventBus.isRegistered( subscriber)) {
			eventBus.register( subscriber);
			registered = true;
		}
		return	registered;
	}

	public static boolean remove( Object subscriber) {
		boolean unregistered = false;
		EventBus eventBus = EventBus.getDefault();
		if (eventBus.isRegistered( subscriber)) {
			eventBus.unregister( subscriber);
			unregistered = true;
		}
		return	unregistered;
	}

}
