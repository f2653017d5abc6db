package com.pelvirio.zoop.lockscreen.activity;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import de.greenrobot.event.EventBus;

import com.pelvirio.zoop.lockscreen.events.AutoSwipeEvent;
import com.pelvirio.zoop.lockscreen.events.SimpleLayoutEvent;
import com.pelvirio.zoop.lockscreen.events.VolumeEvent;
import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.service.LockService_;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.LayoutMode;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingLockActivity_ extends SettingLockActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewFinder = new OnViewChangedNotifier();

    public SettingLockActivity_()
    {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public final void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(viewFinder);
        preferences = new LockPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestListener = ContextRequestKeyListener.create(this);
        if(savedInstanceState != null)
        {
            isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
            isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
        setContentView(R.layout.activity_setting_lock);
    }

    public final void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        viewFinder.notifyViewChanged(this);
    }

    public final void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewFinder.notifyViewChanged(this);
    }

    public final void setContentView(View view)
    {
        super.setContentView(view);
        viewFinder.notifyViewChanged(this);
    }

    public static IntentBuilder intent(Context context)
    {
        return new IntentBuilder(context);
    }

    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(SdkVersionHelper.getSdkInt() < 5)
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    public final void onViewChanged(HasViews finder)
    {
        autoSwipeSwitch = (SwitchCompat)finder.findViewById(R.id.SettingLockAutoSwipeSwitch);
        fullscreenSwitch = (SwitchCompat)finder.findViewById(R.id.SettingLockFullscreenSwitch);
        simpleSwitch = (SwitchCompat)finder.findViewById(R.id.SettingLockSimpleSwitch);
        lockSwitch = (SwitchCompat)finder.findViewById(R.id.SettingLockSwitch);
        soundSwitch = (SwitchCompat)finder.findViewById(R.id.SettingLockSoundSwitch);
        View viewSettingLockScreenTimeoutSetting = finder.findViewById(R.id.SettingLockScreenTimeoutSetting);
        if(viewSettingLockScreenTimeoutSetting != null)
            viewSettingLockScreenTimeoutSetting.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    SettingScreenTimeoutActivity_.intent(SettingLockActivity_.this).start();
                }

            });
        View viewSettingLockStatusBarSetting = finder.findViewById(R.id.SettingLockStatusBarSetting);
        if(viewSettingLockStatusBarSetting != null)
            viewSettingLockStatusBarSetting.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    SettingStatusBarActivity_.intent(SettingLockActivity_.this).start();
                }

            });
        View viewSettingLockPatternLockSetting = finder.findViewById(R.id.SettingLockPatternLockSetting);
        if(viewSettingLockPatternLockSetting != null)
            viewSettingLockPatternLockSetting.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    SettingLockActivity_ activity = SettingLockActivity_.this;
                    Analytics.trackEventForCurrentScreen(activity, "onClickPatternLockSetting", null);
                    SettingPatternActivity_.intent(activity).start();
                }

            });
        View viewSettingLockClockSetting = finder.findViewById(R.id.SettingLockClockSetting);
        if(viewSettingLockClockSetting != null)
            viewSettingLockClockSetting.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    SettingClockActivity_.intent(SettingLockActivity_.this).start();
                }

            });
        View viewSettingLockBackgoundSetting = finder.findViewById(R.id.SettingLockBackgoundSetting);
        if(viewSettingLockBackgoundSetting != null)
            viewSettingLockBackgoundSetting.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    SettingBackgroundActivity_.intent(SettingLockActivity_.this).start();
                }

            });
        View viewSettingLockDefaultLockSetting = finder.findViewById(R.id.SettingLockDefaultLockSetting);
        if(viewSettingLockDefaultLockSetting != null)
            viewSettingLockDefaultLockSetting.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View view)
                {
                    SettingLockActivity activity = SettingLockActivity_.this;
                    try
                    {
                        Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
                        intent.addCategory("android.intent.category.DEFAULT");
                        activity.startActivity(intent);
                        Analytics.trackEventForCurrentScreen(activity, "onClickDefaultLockSetting", "success : true");
                    }
                    catch(ActivityNotFoundException e)
                    {
                        Analytics.trackEventForCurrentScreen(activity, "onClickDefaultLockSetting", "success : false");
                        activity.startActivity(new Intent("android.settings.SETTINGS"));
                    }
                }

            });
        if(lockSwitch != null)
            lockSwitch.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                {
                    SettingLockActivity activity = SettingLockActivity_.this;
                    activity.getPreferences().booleanField("userLock", true).put(isChecked);
                    if(isChecked)
                        LockService_.intent(activity.getApplicationContext()).start();
                    else
                        LockService_.intent(activity.getApplicationContext()).stop();
                    Analytics.trackEventForCurrentScreen(activity, "onCheckedChangedLockSwitch", "isChecked : " + isChecked);
                }

            });
        if(fullscreenSwitch != null)
            fullscreenSwitch.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                {
                    SettingLockActivity activity = SettingLockActivity_.this;
                    LayoutMode layoutMode;
                    if(isChecked)
                        layoutMode = LayoutMode.FULLSCREEN;
                    else
                        layoutMode = LayoutMode.NORMAL;
                    activity.getPreferences().intField("umzzalLayoutType", 0).put(layoutMode.ordinal());
                    Analytics.trackEventForCurrentScreen(activity, "onCheckedChangedLockFullscreenSwitch",
                            "type : " + layoutMode.name());
                }

            });
        if(autoSwipeSwitch != null)
            autoSwipeSwitch.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                {
                    SettingLockActivity activity = SettingLockActivity_.this;
                    activity.getPreferences().booleanField("lockAutoSwipe", true).put(isChecked);
                    EventBus.getDefault().post(new AutoSwipeEvent(isChecked));
                    Analytics.trackEventForCurrentScreen(activity, "onCheckedChangedLockAutoSwipeSwitch",
                            "autoSwipe : " + isChecked);
                }

            });
        if(simpleSwitch != null)
            simpleSwitch.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                {
                    SettingLockActivity activity = SettingLockActivity_.this;
                    activity.getPreferences().booleanField("simpleLayout", false).put(isChecked);
                    EventBus.getDefault().post(new SimpleLayoutEvent(isChecked));
                    Analytics.trackEventForCurrentScreen(activity, "onCheckedChangedLockSimpleSwitch", "volume : " + isChecked);
                }

            });
        if(soundSwitch != null)
            soundSwitch.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
                {
                    SettingLockActivity activity = SettingLockActivity_.this;
                    activity.getPreferences().booleanField("volume", false).put(isChecked);
                    if(isChecked)
                        EventBus.getDefault().post(new VolumeEvent(VolumeEvent.Type.ON));
                    else
                        EventBus.getDefault().post(new VolumeEvent(VolumeEvent.Type.OFF));
                    Analytics.trackEventForCurrentScreen(activity, "onCheckedChangedLockSoundSwitch", "volume : " + isChecked);
                }

            });
        // Initial switch states come from the stored preferences
        LockPreferences prefs = getPreferences();
        lockSwitch.setChecked(prefs.booleanField("userLock", true).get());
        simpleSwitch.setChecked(prefs.booleanField("simpleLayout", false).get());
        soundSwitch.setChecked(prefs.booleanField("volume", false).get());
        autoSwipeSwitch.setChecked(prefs.booleanField("lockAutoSwipe", true).get());
        LayoutMode layoutMode = LayoutMode.values()[prefs.intField("umzzalLayoutType", 0).get()];
        fullscreenSwitch.setChecked(layoutMode == LayoutMode.FULLSCREEN);
    }

    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isPermissionGrantedReadExternalStorage", isPermissionGrantedReadExternalStorage);
        outState.putBoolean("isPermissionGrantedReadPhoneState", isPermissionGrantedReadPhoneState);
    }

    public final void finish()
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.finish();
        } else
        {
            mainHandler.post(new Runnable() {

                public final void run()
                {
                    SettingLockActivity_.super.finish();
                }

            });
        }
    }

    private Handler mainHandler;

    public static final class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public final void startForResult(int requestCode)
        {
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, requestCode);
            else
            if(fragment != null)
                fragment.startActivityForResult(intent, requestCode);
            else
                super.startForResult(requestCode);
        }

        public IntentBuilder(Context context)
        {
            super(context, com.pelvirio.zoop.lockscreen.activity.SettingLockActivity_.class);
        }
    }

}
