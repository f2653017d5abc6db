/*
 * Wires SettingStatusBarActivity's status bar settings: three check boxes and an overlay view are
 * looked up once the layout is set, and each box is tied to a boolean in LockPreferences. onCreate
 * installs this activity's OnViewChangedNotifier, sets preferences and the request listener,
 * restores two permission flags, runs super.onCreate, restores the previous notifier and then sets
 * the layout, whose setContentView override triggers onViewChanged. A check box change writes its
 * preference and logs an analytics event. Before KitKat the transparency box is shown as off and
 * disconnected, and the overlay answers taps with a notice.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingStatusBarActivity_ extends SettingStatusBarActivity
        implements HasViews, OnViewChangedListener
{
    /**
     * Receives the listener registered during onCreate and tells it when the layout has been set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Bound to the main looper so finish can move its work onto the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier installed before is saved and restored after super.onCreate, so only
        // registrations made in this onCreate reach viewNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        preferences = new LockPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestListener = com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener.create(this);
        // Only a recreated activity has saved state; the keys match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
            isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout notifies viewNotifier, which runs onViewChanged to bind the views.
        setContentView(R.layout.activity_setting_status_bar);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the layout is in place lets onViewChanged find the new views; the
        // other two overloads do the same.
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled by hand only below SDK 5 and only on its first, non-repeated
        // press; super.onKeyDown still receives it.
        if (((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)) && (event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static SettingStatusBarActivity_.StatusBarIntentBuilder intent(Context context) {
        return new SettingStatusBarActivity_.StatusBarIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; the listener setup below checks
        // each one.
        SettingLockStatusBarOpenCheckBox = ((CheckBox) hasViews.findViewById(R.id.SettingLockStatusBarOpenCheckBox));
        SettingLockStatusBarTransparencyCheckBox = ((CheckBox) hasViews.findViewById(R.id.SettingLockStatusBarTransparencyCheckBox));
        SettingLockStatusBarTransparencyOverlay = hasViews.findViewById(R.id.SettingLockStatusBarTransparencyOverlay);
        SettingLockStatusBarVisibilityCheckBox = ((CheckBox) hasViews.findViewById(R.id.SettingLockStatusBarVisibilityCheckBox));
        if (SettingLockStatusBarTransparencyOverlay!= null) {
            // Tapping the overlay shows a toast with the transparency-disabled message; the end of
            // this method makes the overlay visible only before KitKat.
            SettingLockStatusBarTransparencyOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastHelper.show(SettingStatusBarActivity_.this,
                            R.string.activity_setting_lock_status_bar_transparency_disabled);
                }
            });
        }
        if (SettingLockStatusBarOpenCheckBox!= null) {
            // Each box writes its state straight into its own preference key; the defaults differ:
            // openStatusBar is false, while showStatusBar and transparentStatusBar are true.
            SettingLockStatusBarOpenCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SettingStatusBarActivity activity = SettingStatusBarActivity_.this;
                    // The preference is written before the analytics call, so the stored value is
                    // updated even if logging does nothing.
                    activity.getPreferences().booleanField("openStatusBar", false).put(isChecked);
                    Analytics.trackEventForCurrentScreen(activity, "onCheckedChangedStatusBarOpen",
                            "isChecked : " + isChecked);
                }
            });
        }
        if (SettingLockStatusBarVisibilityCheckBox!= null) {
            SettingLockStatusBarVisibilityCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SettingStatusBarActivity activity = SettingStatusBarActivity_.this;
                    activity.getPreferences().booleanField("showStatusBar", true).put(isChecked);
                    Analytics.trackEventForCurrentScreen(activity, "onCheckedChangedStatusBarVisibility",
                            "isChecked : " + isChecked);
                }
            });
        }
        if (SettingLockStatusBarTransparencyCheckBox!= null) {
            SettingLockStatusBarTransparencyCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SettingStatusBarActivity activity = SettingStatusBarActivity_.this;
                    activity.getPreferences().booleanField("transparentStatusBar", true).put(isChecked);
                    Analytics.trackEventForCurrentScreen(activity, "onCheckedChangedStatusBarTransparency",
                            "isChecked : " + isChecked);
                }
            });
        }
        // Stored values are applied after the listeners are attached, so a box whose stored value
        // differs from its layout state fires its listener, which writes the same value back and
        // logs an event. With nothing stored, visibility and transparency end up checked and open
        // unchecked.
        SettingLockStatusBarVisibilityCheckBox.setChecked(getPreferences().booleanField("showStatusBar", true).get());
        SettingLockStatusBarOpenCheckBox.setChecked(getPreferences().booleanField("openStatusBar", false).get());
        SettingLockStatusBarTransparencyCheckBox.setChecked(getPreferences().booleanField("transparentStatusBar", true).get());
        // KITKAT is API level 19; from there on the overlay is hidden and the transparency box
        // works normally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SettingLockStatusBarTransparencyOverlay.setVisibility(View.GONE);
        }
        else {
            SettingLockStatusBarTransparencyOverlay.setVisibility(View.VISIBLE);
            // The listener is removed before unchecking so setChecked(false) does not write false
            // into transparentStatusBar; the stored value is kept, and the box stays disconnected
            // until onViewChanged runs again.
            SettingLockStatusBarTransparencyCheckBox.setOnCheckedChangeListener(null);
            SettingLockStatusBarTransparencyCheckBox.setChecked(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that onCreate reads when restoring.
        outState.putBoolean("isPermissionGrantedReadExternalStorage", isPermissionGrantedReadExternalStorage);
        outState.putBoolean("isPermissionGrantedReadPhoneState", isPermissionGrantedReadPhoneState);
    }

    @Override
    public void finish() {
        // Finishing is done directly on the main thread; any other thread posts super.finish to
        // mainHandler to run later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        }
        else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SettingStatusBarActivity_.super.finish();
                }
            });
        }
    }

    public static final class StatusBarIntentBuilder
            extends ActivityIntentBuilder<SettingStatusBarActivity_.StatusBarIntentBuilder>
    {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public StatusBarIntentBuilder(Context context) {
            super(context, SettingStatusBarActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Chooses supportFragment first, then fragment, then the builder's context, so the
            // result returns to whichever of them started the activity.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            }
            else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode);
                }
                else {
                    super.startForResult(requestCode);
                }
            }
        }
    }


}
