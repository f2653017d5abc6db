/*
 * This subclass of UmzzalService is the class that actually runs as the service, and its builder
 * makes the intents that start it. It creates prefs in onCreate. It also overrides logging, event
 * posting, status logging and toasts so that each call is posted to a main-looper Handler. The
 * worker thread therefore returns at once, and these calls run later on the main thread in the
 * order they were posted.
 */
package com.pelvirio.zoop.lockscreen.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvirio.zoop.lockscreen.model.Tag;
import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class UmzzalService_
    extends UmzzalService
{

    /**
     * The handler is bound to the main looper, so every posted Runnable runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * startAction starts from this call, chaining extras onto the builder and finally calling
     * start.
     */
    public static com.pelvirio.zoop.lockscreen.service.UmzzalService_.UmzzalServiceBuilder intent(Context context) {
        return new com.pelvirio.zoop.lockscreen.service.UmzzalService_.UmzzalServiceBuilder(context);
    }

    /**
     * Sets prefs before the parent onCreate runs, so logStatus finds it already set.
     */
    @Override
    public final void onCreate() {
        prefs = new LockPreferences(this);
        super.onCreate();
    }

    /**
     * Each posted override calls the parent version later, which keeps the base behaviour while
     * moving it off the worker thread.
     */
    @Override
    public final void logException(final String message, final Throwable e) {
        this.mainHandler.post(new Runnable() {


            @Override
            public final void run() {
                UmzzalService_.super.logException(message, e);
            }

        });
    }

    /**
     * EventBus subscribers get the result event on the main thread, after onHandleIntent has gone
     * on.
     */
    @Override
    public final void postEvent(final UmzzalService.UmzzalAction event, final Umzzal umzzal, final Tag tag, final boolean isSuccess) {
        this.mainHandler.post(new Runnable() {


            @Override
            public final void run() {
                UmzzalService_.super.postEvent(event, umzzal, tag, isSuccess);
            }

        });
    }

    @Override
    public final void logStatus(final UmzzalService.UmzzalAction event, final boolean isSuccess) {
        this.mainHandler.post(new Runnable() {


            @Override
            public final void run() {
                UmzzalService_.super.logStatus(event, isSuccess);
            }

        });
    }

    @Override
    public final void logMessage(final String message) {
        mainHandler.post(new Runnable() {

            @Override
            public final void run() {
                UmzzalService_.super.logMessage(message);
            }

        });
    }

    /**
     * The parent version is empty, so this posts a Runnable that does nothing.
     */
    @Override
    public final void logDebug(final String message) {
        mainHandler.post(new Runnable() {

            @Override
            public final void run() {
                UmzzalService_.super.logDebug(message);
            }

        });
    }

    @Override
    public final void showToast(final int resId) {
        mainHandler.post(new Runnable() {

            @Override
            public final void run() {
                UmzzalService_.super.showToast(resId);
            }

        });
    }

    /**
     * Makes intents aimed at UmzzalService_. The type parameter lets each extra call return this
     * builder, so calls can be chained.
     */
    public final static class UmzzalServiceBuilder
        extends ServiceIntentBuilder<com.pelvirio.zoop.lockscreen.service.UmzzalService_.UmzzalServiceBuilder>
    {

        public UmzzalServiceBuilder(Context context) {
            super(context, UmzzalService_.class);
        }

    }

}
