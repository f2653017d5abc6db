/*
 * Subclass of UmzzalUpdateAlarmReceiver that adds nothing, so it behaves identically.
 */
package com.pelvirio.zoop.lockscreen.receiver;

public final class UmzzalUpdateAlarmReceiver_ extends UmzzalUpdateAlarmReceiver {
}
