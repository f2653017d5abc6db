/*
 * Subclass of CallReceiver that adds nothing, so it behaves identically.
 */
package com.pelvirio.zoop.lockscreen.receiver;

public final class CallReceiver_ extends CallReceiver {

}
