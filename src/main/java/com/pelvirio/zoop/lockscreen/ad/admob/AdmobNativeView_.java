package com.pelvirio.zoop.lockscreen.ad.admob;

import android.content.Context;
import android.util.AttributeSet;

public final class AdmobNativeView_
    extends AdmobNativeView
    implements org.a.a.c.a_2
{

    private boolean injected = false;
    private final org.a.a.c.c_2 injector = new org.a.a.c.c_2();

    public AdmobNativeView_(Context context) {
        super(context);
        inject();
    }

    private void inject() {
        org.a.a.c.c_2.a(org.a.a.c.c_2.a(injector));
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
        if (!injected) {
            injected = true;
            injector.a(this);
        }
        super.onFinishInflate();
    }

}
