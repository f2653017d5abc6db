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

public final class SettingUmzzalActivity_ extends SettingUmzzalActivity implements org.a.a.c.a_2, org.a.a.c.b_2 {
    private final org.a.a.c.c_2 viewNotifier = new org.a.a.c.c_2();
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        org.a.a.c.c_2 previousNotifier = org.a.a.c.c_2.a(this.viewNotifier);
        this.preferences = new LockPreferences(this);
        org.a.a.c.c_2.a((org.a.a.c.b_2) this);
        this.requestListener = ContextRequestKeyListener.create(this);
        if (savedInstanceState != null) {
            this.keyRequested = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
            this.overlayRequested = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
            this.currentFilePath = savedInstanceState.getString("mCurrentFilePath");
            this.currentMimeType = (Umzzal.MimeType) savedInstanceState.getSerializable("mCurrentMimeType");
            this.mode = (UmzzalView.Mode) savedInstanceState.getSerializable("mMode");
        }
        super.onCreate(savedInstanceState);
        org.a.a.c.c_2.a(previousNotifier);
        setContentView(R.layout.activity_setting_umzzal);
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
            super(context, SettingUmzzalActivity_.class);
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
    public final void a(org.a.a.c.a_2 manager) {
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
                    GiftActivity_.intent(settingUmzzalActivity_).a();
                }
            });
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isPermissionGrantedReadExternalStorage", this.keyRequested);
        outState.putBoolean("isPermissionGrantedReadPhoneState", this.overlayRequested);
        outState.putString("mCurrentFilePath", this.currentFilePath);
        outState.putSerializable("mCurrentMimeType", this.currentMimeType);
        outState.putSerializable("mMode", this.mode);
    }

    @Override
    public final void finish() {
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
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                SettingUmzzalActivity_.super.showToast(id);
            }
        });
    }

    @Override
    public final void hideDialog() {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                SettingUmzzalActivity_.super.hideDialog();
            }
        });
    }

    @Override
    public final void selectUmzzal(final Uri uri) {
        org.a.a.a_2.a(new org.a.a.a_2.a_3("", "") {
            @Override
            public final void a() {
                try {
                    SettingUmzzalActivity_.super.selectUmzzal(uri);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }
}
