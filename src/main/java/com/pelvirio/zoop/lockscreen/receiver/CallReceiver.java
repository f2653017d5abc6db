/*
 * Turns each phone-state callback from PhonecallReceiver into a FinishEvent on the default
 * EventBus, so subscribers to that event learn of ringing, answering, ended and missed calls
 * without a receiver of their own.
 */
package com.pelvirio.zoop.lockscreen.receiver;

import de.greenrobot.event.EventBus;

import com.pelvirio.zoop.lockscreen.events.FinishEvent;

import org.androidannotations.annotations.EReceiver;

@EReceiver
public class CallReceiver extends PhonecallReceiver {

    private static final String logTag = CallReceiver.class.getSimpleName();

    @Override
    protected final void onRinging() {
        postCallEvent(FinishEvent.FinishAction.RINGING);
    }

    @Override
    protected final void onOffhook() {
        postCallEvent(FinishEvent.FinishAction.OFFHOOK);
    }

    @Override
    protected final void onIncomingCallEnded() {
        postCallEvent(FinishEvent.FinishAction.INCOMING_CALL_ENDED);
    }

    @Override
    protected final void onCallEnded() {
        postCallEvent(FinishEvent.FinishAction.CALL_ENDED);
    }

    @Override
    protected final void onMissedCall() {
        postCallEvent(FinishEvent.FinishAction.MISSED_CALL);
    }

    /**
     * Post finish event.
     * @param action finish action type
     */
    private static void postCallEvent(int action) {
        // A new event is built per call and posted on the shared default bus, reaching whatever
        // FinishEvent subscribers are registered at that moment.
        FinishEvent finishEvent = new FinishEvent(action);
        EventBus.getDefault().post(finishEvent);
    }
}
