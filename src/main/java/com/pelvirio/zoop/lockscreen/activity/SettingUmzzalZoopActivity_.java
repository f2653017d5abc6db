package com.pelvirio.zoop.lockscreen.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

public final class SettingUmzzalZoopActivity_
    extends SettingUmzzalZoopActivity
    implements org.a.a.c.a_2, org.a.a.c.b_2
{

    private final org.a.a.c.c_2 injectionHelper = new org.a.a.c.c_2();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        org.a.a.c.c_2 previousAfterSetContentEvents = org.a.a.c.c_2.a(injectionHelper);
        preferences = new LockPreferences(this);
        requestListener = ContextRequestKeyListener.create(this);
        if (savedInstanceState!= null) {
            overlayRequested = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
            keyRequested = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
        }
        org.a.a.c.c_2.a((org.a.a.c.b_2) this);
        super.onCreate(savedInstanceState);
        org.a.a.c.c_2.a(previousAfterSetContentEvents);
        setContentView(R.layout.activity_setting_umzzal_zoop);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.a((org.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.a((org.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.a((org.a.a.c.a_2) this);
    }

    public static SettingUmzzalZoopActivity_.SettingUmzzalZoopActivityIntentBuilder intentFor(Context context) {
        return new SettingUmzzalZoopActivity_.SettingUmzzalZoopActivityIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (org.a.a.b_2.a() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("isPermissionGrantedReadPhoneState", overlayRequested);
        savedInstanceState.putBoolean("isPermissionGrantedReadExternalStorage", keyRequested);
    }

    @Override
    public void a(org.a.a.c.a_2 hasViews) {

    }

    @Override
    public void finish() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        } else {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    SettingUmzzalZoopActivity_.super.finish();
                }

            });
        }
    }

    public static class SettingUmzzalZoopActivityIntentBuilder
        extends org.a.a.a.a_2<SettingUmzzalZoopActivity_.SettingUmzzalZoopActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public SettingUmzzalZoopActivityIntentBuilder(Context context) {
            super(context, SettingUmzzalZoopActivity_.class);
        }

        @Override
        public void a(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(b, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(b, requestCode);
                } else {
                    super.a(requestCode);
                }
            }
        }

    }

}
