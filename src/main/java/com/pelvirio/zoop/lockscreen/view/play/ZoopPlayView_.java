/*
 * A subclass of ZoopPlayView that adds AndroidAnnotations view injection at inflation and runs
 * loadFromUri and updateSize on the main thread. Both overrides post to a main-looper Handler, so
 * callers return before the work runs.
 */
package com.pelvirio.zoop.lockscreen.view.play;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZoopPlayView_
    extends ZoopPlayView {

    private boolean initialized = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread the caller is
     * on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ZoopPlayView_(Context context) {
        super(context);
        init_();
    }

    public ZoopPlayView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ZoopPlayView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * The Context-only constructor is private; build calls onFinishInflate itself because this
     * view is not inflated from XML.
     */
    public static ZoopPlayView build(Context context) {
        ZoopPlayView_ instance = new ZoopPlayView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps injection to one run even when onFinishInflate is called more than once.
        if (!initialized) {
            initialized = true;
            injector.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs injector as the current notifier and immediately puts the previous one back.
        OnViewChangedNotifier.replaceNotifier(OnViewChangedNotifier.replaceNotifier(injector));
    }

    @Override
    public final void loadFromUri(final Uri uri, final boolean looping, final boolean autoStart) {
        // The load runs on a later main-loop pass, so startPlayback returns before the child gets
        // its media.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZoopPlayView_.super.loadFromUri(uri, looping, autoStart);
            }
        });
    }

    @Override
    public final void updateSize() {
        // Deferred the same way, so a bind finishes before the frame is resized.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ZoopPlayView_.super.updateSize();
            }
        });
    }

}
