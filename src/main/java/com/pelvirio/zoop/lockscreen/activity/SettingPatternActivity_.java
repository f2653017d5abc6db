package com.pelvirio.zoop.lockscreen.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingPatternActivity_ extends SettingPatternActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewFinder = new OnViewChangedNotifier();

    public SettingPatternActivity_()
    {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public final void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(viewFinder);
        preferences = new LockPreferences(this);
        requestListener = ContextRequestKeyListener.create(this);
        if(savedInstanceState != null)
        {
            isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
            isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
        }
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
        setContentView(R.layout.activity_setting_pattern);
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

    public final void onViewChanged(HasViews hasViews)
    {
    }

    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isPermissionGrantedReadPhoneState", isPermissionGrantedReadPhoneState);
        outState.putBoolean("isPermissionGrantedReadExternalStorage", isPermissionGrantedReadExternalStorage);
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
                    SettingPatternActivity_.super.finish();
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
            super(context, com.pelvirio.zoop.lockscreen.activity.SettingPatternActivity_.class);
        }
    }

}
