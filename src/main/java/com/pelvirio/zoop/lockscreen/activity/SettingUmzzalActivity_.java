/*
 * Extends SettingUmzzalActivity with AndroidAnnotations wiring. onCreate creates the preferences
 * and the request listener and restores the saved fields. It then sets the layout, which triggers
 * onViewChanged to bind the add and gift buttons. showToast and hideDialog are posted to the main
 * thread, and selectUmzzal is moved onto BackgroundExecutor, so the base selectUmzzal can call
 * those UI helpers from a worker thread. finish is routed to the main thread when called from
 * elsewhere, and onSaveInstanceState writes the same keys that onCreate reads back.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelvirio.zoop.lockscreen.model.Umzzal;
import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.view.lock.UmzzalView;
import com.pelvirio.zoop.lockscreen.wine.R;

public final class SettingUmzzalActivity_ extends SettingUmzzalActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Handler on the main looper; every UI call in this class that must leave the current thread
     * is posted through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Makes viewNotifier the current notifier, so registerOnViewChangedListener(this) below
        // attaches this activity to it; the previous notifier is restored after super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        this.preferences = new LockPreferences(this);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.requestListener = ContextRequestKeyListener.create(this);
        // The fields are restored before super.onCreate runs. These keys must match the ones
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            this.isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
            this.isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
            this.currentFilePath = savedInstanceState.getString("mCurrentFilePath");
            this.currentMimeType = (Umzzal.MimeType) savedInstanceState.getSerializable("mCurrentMimeType");
            this.mode = (UmzzalView.Mode) savedInstanceState.getSerializable("mMode");
        }
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the overridden setContentView, which fires
        // notifyViewChanged and so runs onViewChanged to bind the buttons.
        setContentView(R.layout.activity_setting_umzzal);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets onViewChanged find views in the new layout;
        // the other two overloads do the same.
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
     * Returns a builder for an Intent that targets SettingUmzzalActivity_.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static final class IntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SettingUmzzalActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // A result request goes through a support fragment if one is set, then a platform
            // fragment, and otherwise through the builder's context.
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
        // Below SDK 5, the first back press (repeat count 0) is turned into onBackPressed; the
        // event is still passed to super afterwards.
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(org.androidannotations.api.view.HasViews manager) {
        // giftButton stays null if the layout has no UmzzalSettingGiftBtn; each listener is
        // attached only when its view exists.
        this.giftButton = (FloatingActionButton) manager.findViewById(R.id.UmzzalSettingGiftBtn);
        View view_setting_add = manager.findViewById(R.id.UmzzalSettingAddBtn);
        if (view_setting_add != null) {
            view_setting_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SettingUmzzalActivity_.this.checkRequirements();
                }
            });
        }
        if (this.giftButton != null) {
            this.giftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    SettingUmzzalActivity_ settingUmzzalActivity_ = SettingUmzzalActivity_.this;
                    Analytics.trackEventForCurrentScreen(settingUmzzalActivity_, "onClickGiftBtn", "CLICK");
                    GiftActivity_.intent(settingUmzzalActivity_).start();
                }
            });
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read in onCreate; mode and mime type are stored as
        // Serializable enums.
        outState.putBoolean("isPermissionGrantedReadExternalStorage", this.isPermissionGrantedReadExternalStorage);
        outState.putBoolean("isPermissionGrantedReadPhoneState", this.isPermissionGrantedReadPhoneState);
        outState.putString("mCurrentFilePath", this.currentFilePath);
        outState.putSerializable("mCurrentMimeType", this.currentMimeType);
        outState.putSerializable("mMode", this.mode);
    }

    @Override
    public final void finish() {
        // On the main thread the activity finishes at once; from any other thread the finish is
        // posted and happens later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        } else {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    SettingUmzzalActivity_.super.finish();
                }
            });
        }
    }

    @Override
    public final void showToast(final int id) {
        // Always posted, even from the main thread, so the toast appears after the current message
        // is handled. This also lets the background selectUmzzal show toasts.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                SettingUmzzalActivity_.super.showToast(id);
            }
        });
    }

    @Override
    public final void hideDialog() {
        // Posted the same way as showToast, so a call from the worker thread closes the loading
        // dialog on the main thread.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                SettingUmzzalActivity_.super.hideDialog();
            }
        });
    }

    @Override
    public final void selectUmzzal(final Uri uri) {
        // Runs the base selectUmzzal off the main thread, so MediaLoader work does not block the
        // UI; the caller returns before it finishes.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public final void execute() {
                try {
                    SettingUmzzalActivity_.super.selectUmzzal(uri);
                } catch (Throwable exception) {
                    // Anything thrown is passed to the default uncaught exception handler instead
                    // of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }
}
