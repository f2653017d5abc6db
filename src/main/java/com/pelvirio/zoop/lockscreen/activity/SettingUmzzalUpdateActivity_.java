package com.pelvirio.zoop.lockscreen.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

public final class SettingUmzzalUpdateActivity_ extends SettingUmzzalUpdateActivity implements org.a.a.c.a_2, org.a.a.c.b_2 {
    private final org.a.a.c.c_2 viewNotifier = new org.a.a.c.c_2();
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        org.a.a.c.c_2 previousNotifier = org.a.a.c.c_2.a(this.viewNotifier);
        this.preferences = new LockPreferences(this);
        this.requestListener = ContextRequestKeyListener.create(this);
        if (savedInstanceState != null) {
            this.keyRequested = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
            this.overlayRequested = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
        }
        org.a.a.c.c_2.a((org.a.a.c.b_2) this);
        super.onCreate(savedInstanceState);
        org.a.a.c.c_2.a(previousNotifier);
        setContentView(R.layout.activity_setting_umzzal_update);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewNotifier.a((org.a.a.c.a_2) this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewNotifier.a((org.a.a.c.a_2) this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        this.viewNotifier.a((org.a.a.c.a_2) this);
    }

    public static IntentBuilder createIntentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static final class IntentBuilder extends org.a.a.a.a_2<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SettingUmzzalUpdateActivity_.class);
        }

        @Override
        public final void a(int requestCode) {
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.b, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.b, requestCode);
            } else {
                super.a(requestCode);
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (org.a.a.b_2.a() < 5 && keyCode == 4 && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isPermissionGrantedReadExternalStorage", this.keyRequested);
        outState.putBoolean("isPermissionGrantedReadPhoneState", this.overlayRequested);
    }

    @Override
    public final void a(org.a.a.c.a_2 manager) {
    }

    @Override
    public final void finish() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        } else {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    SettingUmzzalUpdateActivity_.super.finish();
                }
            });
        }
    }
}
