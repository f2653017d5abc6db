/*
 * Schedules, queries and cancels repeating broadcast alarms through AlarmManager, one slot per
 * AlarmType. Each alarm is identified by a PendingIntent built from three parts: the receiver
 * class, an action from buildAction, and the type's ordinal as request code. scheduleRepeating and
 * cancelAlarm first ask alarmExists, which looks that PendingIntent up with FLAG_NO_CREATE.
 * Callers must therefore pass the same receiver class to every method for a given type.
 */
package com.pelvirio.zoop.lockscreen.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmScheduler {

    private static final String TAG = AlarmScheduler.class.getSimpleName();

    private AlarmScheduler() {

    }

    ;

    /**
     * Each constant's ordinal is the PendingIntent request code, so reordering or inserting
     * constants changes which stored alarm a type matches.
     */
    public static enum AlarmType {
        LOCK_CHECK,
        UMZZAL_UPDATE,
        SCREEN_TURN_OFF_TEST,
    }

    /**
     * Appends the constant name to the app package with no separator: package a.b and LOCK_CHECK
     * give a.bLOCK_CHECK. Returns null if either argument is null.
     */
    public static String buildAction(Context context, AlarmType type) {

        String ret;
        if ((context == null) || (type == null)) {
            ret = null;
        } else {
            ret = context.getApplicationContext().getPackageName() + type.name();
        }

        return ret;
    }

    /**
     * If a matching PendingIntent already exists, returns true without touching it, so a new start
     * time or interval applies only after cancelAlarm. The first fire is at c's wall-clock time;
     * RTC_WAKEUP wakes the device, and inexact repeating lets the system shift deliveries.
     */
    public static boolean scheduleRepeating(AlarmType type, Context context, Calendar c, Class<? extends BroadcastReceiver> clazz, long interval) {

        boolean ret = false;
        Intent intent = new Intent(context, clazz);

        if ((type == null) || (context == null) || (c == null)) {
            ret = false;
        } else {
            intent.setAction(buildAction(context, type));

            if (alarmExists(type, context, intent) == true) {
                ret = true;
            } else {
                PendingIntent sender = PendingIntent.getBroadcast(context, type.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.setInexactRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), interval, sender);
                ret = true;
            }
        }
        return ret;
    }

    private static boolean alarmExists(AlarmType type, Context context, Intent intent) {

        // Starts as true, so if getBroadcast throws, the error is swallowed and the alarm is
        // reported as existing.
        boolean ret = true;

        if ((type == null) || (context == null)) {
            ret = false;
        } else {
            try {
                PendingIntent sender = PendingIntent.getBroadcast(context, type.ordinal(), intent, PendingIntent.FLAG_NO_CREATE);

                if (sender == null) {
                    ret = false;
                } else {
                    ret = true;
                }
            } catch (Throwable e) {

            }
        }

        return ret;
    }

    public static boolean isScheduled(Context context, AlarmType type, Class<? extends BroadcastReceiver> clazz) {

        boolean ret = true;
        if ((type == null) || (context == null)) {
            ret = false;
        } else {
            try {
                Intent intent = new Intent(context, clazz);
                intent.setAction(buildAction(context, type));
                ret = alarmExists(type, context, intent);
            } catch (Throwable e) {

            }
        }

        return ret;
    }

    public static boolean cancelAlarm(Context context, AlarmType type, Class<? extends BroadcastReceiver> clazz) {

        boolean ret = false;

        if ((type == null) || (context == null)) {
            ret = false;
        } else {
            try {
                Intent intent = new Intent(context, clazz);
                intent.setAction(buildAction(context, type));

                if (alarmExists(type, context, intent) == false) {
                    ret = false;
                } else {
                    PendingIntent sender = PendingIntent.getBroadcast(context, type.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    am.cancel(sender);
                    // Cancelling the PendingIntent itself, not just the alarm, makes later
                    // FLAG_NO_CREATE lookups return null, so isScheduled then reports false.
                    sender.cancel();
                    ret = true;
                }
            } catch (Throwable e) {

            }
        }

        return ret;
    }
}
