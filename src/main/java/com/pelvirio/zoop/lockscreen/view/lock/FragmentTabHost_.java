/*
 * Subclass of FragmentTabHost that fires a view-injection notifier once, when inflation finishes,
 * and passes it findViewById as the lookup before the base onFinishInflate runs.
 */
package com.pelvirio.zoop.lockscreen.view.lock;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentTabHost_
        extends FragmentTabHost {

    private boolean injected = false;
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public FragmentTabHost_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes viewInjector the current notifier during construction, then restores the one that
        // was current before, so the shared notifier is left as it was.
        OnViewChangedNotifier last = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.replaceNotifier(last);
    }

    @Override
    public final void onFinishInflate() {
        // The injected flag limits notification to the first onFinishInflate call.
        if (!injected) {
            injected = true;
            viewInjector.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }
}
