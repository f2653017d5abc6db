/*
 * Extends AdmobNativeView with an AndroidAnnotations OnViewChangedNotifier that fires once after
 * inflation.
 */
package com.pelvirio.zoop.lockscreen.ad.admob;

import android.content.Context;
import android.util.AttributeSet;

public final class AdmobNativeView_
    extends AdmobNativeView {

    private boolean injected = false;
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();

    public AdmobNativeView_(Context context) {
        super(context);
        inject();
    }

    private void inject() {
        // replaceNotifier returns the notifier it displaces, so the outer call puts the previous
        // one back straight away and leaves the global notifier as it was.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector));
    }

    public AdmobNativeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    public AdmobNativeView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inject();
    }

    public AdmobNativeView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inject();
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps repeated onFinishInflate calls from notifying twice, and listeners look
        // up children through findViewById before the superclass finishes.
        if (!injected) {
            injected = true;
            injector.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

}
