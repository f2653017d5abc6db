package com.pelvirio.zoop.lockscreen.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.pelvirio.zoop.lockscreen.util.DeviceHelper;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingPatternConfirmActivity_ extends SettingPatternConfirmActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewFinder = new OnViewChangedNotifier();

    public SettingPatternConfirmActivity_()
    {
    }

    public final void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(viewFinder);
        prefs = new LockPreferences(this);
        lockManager = DeviceHelper.getLockManager(this);
        readIntentExtras();
        if(savedInstanceState != null)
            isLockHomeKey = savedInstanceState.getBoolean("isLockHomeKey");
        lockManager.attach(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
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

    private void readIntentExtras()
    {
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            if(extras.containsKey("isLockHomeKey"))
                isLockHomeKey = extras.getBoolean("isLockHomeKey");
            releaseResources();
            updateBackground();
        }
    }

    public final void setIntent(Intent intent)
    {
        super.setIntent(intent);
        readIntentExtras();
    }

    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isLockHomeKey", isLockHomeKey);
    }

    public final void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    public final void onViewChanged(HasViews hasViews)
    {
        lockManager.bind(this);
    }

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

        public final IntentBuilder withLockHomeKey(boolean boolValue)
        {
            return super.extra("isLockHomeKey", boolValue);
        }

        public IntentBuilder(Context context)
        {
            super(context, com.pelvirio.zoop.lockscreen.activity.SettingPatternConfirmActivity_.class);
        }
    }

}
