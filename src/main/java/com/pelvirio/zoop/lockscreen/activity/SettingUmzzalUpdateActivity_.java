/*
 * Adds setup to SettingUmzzalUpdateActivity, the screen SettingUmzzalActivity opens from its
 * MenuSetting item. onCreate creates LockPreferences and the request listener and restores the
 * external-storage and phone-state permission flags. It then hooks into a view notifier and sets
 * the update layout. onSaveInstanceState stores the same flags. onViewChanged binds nothing, and
 * finish is sent to the main thread when needed.
 */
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

public final class SettingUmzzalUpdateActivity_ extends SettingUmzzalUpdateActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Main-looper handler that finish uses when it is called off the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The notifier swap lasts until super.onCreate returns, so
        // registerOnViewChangedListener(this) attaches to viewNotifier; the old notifier is
        // restored afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        this.preferences = new LockPreferences(this);
        this.requestListener = ContextRequestKeyListener.create(this);
        // Both flags are read back before super.onCreate runs, using the keys written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            this.isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
            this.isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
        }
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout calls the overridden setContentView, which notifies viewNotifier and
        // so reaches the empty onViewChanged.
        setContentView(R.layout.activity_setting_umzzal_update);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super.setContentView, so any view lookup would see the new
        // layout; the other overloads follow the same order.
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        this.viewNotifier.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose Intent targets SettingUmzzalUpdateActivity_; SettingUmzzalActivity
     * starts it with intent(this).start().
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static final class IntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SettingUmzzalUpdateActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // A result request uses a support fragment first, then a platform fragment, and falls
            // back to the builder's context.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK 5 is the back key mapped to onBackPressed here, and only on its first
        // press; super still receives the event.
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads, or the flags are lost on recreation.
        outState.putBoolean("isPermissionGrantedReadExternalStorage", this.isPermissionGrantedReadExternalStorage);
        outState.putBoolean("isPermissionGrantedReadPhoneState", this.isPermissionGrantedReadPhoneState);
    }

    @Override
    public final void onViewChanged(org.androidannotations.api.view.HasViews manager) {
    }

    @Override
    public final void finish() {
        // On the main thread finish runs at once; from any other thread it is posted and runs
        // later.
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
