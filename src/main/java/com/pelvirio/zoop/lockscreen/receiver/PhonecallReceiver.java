/*
 * Turns raw phone-state broadcasts into call lifecycle callbacks that subclasses override. State
 * is kept in static fields, so it survives across the separate receiver instances each broadcast
 * gets, and isInCall can read it from anywhere. Outgoing-call broadcasts only record the number.
 * State changes are mapped to TelephonyManager constants and repeats are dropped. The transition
 * from the previous state then picks the callback.
 */
package com.pelvirio.zoop.lockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.Date;

public abstract class PhonecallReceiver extends BroadcastReceiver {

    private static final String logTag = PhonecallReceiver.class.getSimpleName();

    /**
     * Starts idle, so the first IDLE broadcast after the process starts is treated as a repeat and
     * ignored.
     */
    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Remembers whether the current call began by ringing, so the end of an answered incoming call
     * can be told apart from the end of an outgoing one.
     */
    private static boolean wasRinging = false;
    private static Date lastEventTime;
    private static String lastPhoneNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            if (action == null || action.isEmpty()) return;
            if (extras == null) return;

            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
                lastPhoneNumber = extras.getString(Intent.EXTRA_PHONE_NUMBER);
            } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                String strState = extras.getString(TelephonyManager.EXTRA_STATE);
                String strNumber = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

                int callState = 0;
                if (TelephonyManager.EXTRA_STATE_IDLE.equals(strState)) {
                    callState = TelephonyManager.CALL_STATE_IDLE;
                } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(strState)) {
                    callState = TelephonyManager.CALL_STATE_OFFHOOK;
                } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(strState)) {
                    callState = TelephonyManager.CALL_STATE_RINGING;
                } else {
                    // Unknown state strings leave the stored state untouched.
                    return;
                }

                // Repeated broadcasts of the same state fire no callback.
                if (lastCallState == callState)
                    return;

                switch (callState) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        wasRinging = true;
                        lastEventTime = new Date();
                        lastPhoneNumber = strNumber;
                        onRinging();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // OFFHOOK straight after RINGING is an answered incoming call and fires
                        // nothing; OFFHOOK reached from IDLE is an outgoing call.
                        if (lastCallState != TelephonyManager.CALL_STATE_RINGING) {
                            wasRinging = false;
                            lastEventTime = new Date();
                            onOffhook();
                        }
                        break;
                    default:
                        // Ending traces: RINGING then IDLE is a missed call. RINGING, OFFHOOK,
                        // IDLE ends an incoming call, since wasRinging is still true. IDLE,
                        // OFFHOOK, IDLE ends an outgoing call.
                        if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                            onMissedCall();
                        } else if (wasRinging) {
                            onIncomingCallEnded();
                        } else {
                            onCallEnded();
                        }
                        break;
                }
                // Updated after the callback, so callbacks still see the previous state in
                // lastCallState.
                lastCallState = callState;
            }
        }
    }

    protected void onRinging() {
    }

    protected void onOffhook() {
    }

    protected void onIncomingCallEnded() {
    }

    protected void onCallEnded() {
    }

    protected void onMissedCall() {
    }

    public static void logCallState(String tag) {
        if (tag != null && !tag.isEmpty()) {
            String lastStateName = null;
            switch (lastCallState) {
                case TelephonyManager.CALL_STATE_IDLE:
                    lastStateName = "CALL_STATE_IDLE";
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    lastStateName = "CALL_STATE_RINGING";
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    lastStateName = "CALL_STATE_OFFHOOK";
                    break;
            }
        }
    }

    public static boolean isInCall() {
        // True while ringing or off hook.
        return PhonecallReceiver.lastCallState != TelephonyManager.CALL_STATE_IDLE;
    }
}
