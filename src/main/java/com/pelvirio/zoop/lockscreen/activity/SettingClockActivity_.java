/*
 * Connects the clock settings screen to its layout. onCreate prepares preferences and the request
 * listener, restores two permission flags and loads the layout. Loading the layout notifies
 * viewInjector, so onViewChanged binds the three radio buttons, sends row taps and check changes
 * to the parent's handlers, and then runs afterViews to show the saved type. finish runs on the
 * main thread, and the nested builder launches this activity.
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
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingClockActivity_
    extends SettingClockActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * onCreate registers this activity with this notifier, and every setContentView override fires
     * it to bind views again.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    /**
     * Posts to the main thread when finish is called from a background thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Returns a builder whose intent targets this class, so the binding below runs when the screen
     * opens.
     */
    public static SettingClockActivity_.ClockActivityIntentBuilder intent(Context context)
    {
        return new SettingClockActivity_.ClockActivityIntentBuilder(context);
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // Installs viewInjector as the current notifier just long enough to register this activity
        // on it, then the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        // These are set before super.onCreate so the base class can use them during its own
        // onCreate.
        preferences = new LockPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestListener = com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener.create(this);
        // Restores the permission flags saved by onSaveInstanceState under the same keys; with no
        // saved state they keep their defaults.
        if (savedInstanceState != null)
        {
            isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
            isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // Calls the override below, which fires viewInjector and so runs onViewChanged and
        // afterViews.
        setContentView(R.layout.activity_setting_clock);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only below API 5, a first back-key press is sent to onBackPressed. The event is always
        // passed to super afterwards.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each listener is attached only if its view was found. afterViews is called last, once all
     * fields and listeners exist, so it can check a button and have that change reach selectType.
     */
    @Override
    public void onViewChanged(HasViews hasViews)
    {
        SettingClock12RadioBtn = (RadioButton)hasViews.findViewById(R.id.SettingClock12RadioBtn);
        SettingClock24RadioBtn = (RadioButton)hasViews.findViewById(R.id.SettingClock24RadioBtn);
        SettingClockNoRadioBtn = (RadioButton)hasViews.findViewById(R.id.SettingClockNoRadioBtn);
        // Tapping a row calls the parent's row handler, which clicks the radio button inside it.
        View view_SettingClockNoRL = hasViews.findViewById(R.id.SettingClockNoRL);
        if (view_SettingClockNoRL != null)
            view_SettingClockNoRL.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    SettingClockNoRL();
                }
            });
        View view_SettingClock12RL = hasViews.findViewById(R.id.SettingClock12RL);
        if (view_SettingClock12RL != null)
            view_SettingClock12RL.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    SettingClock12RL();
                }
            });
        View view_SettingClock24lRL = hasViews.findViewById(R.id.SettingClock24lRL);
        if (view_SettingClock24lRL != null)
            view_SettingClock24lRL.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    SettingClock24lRL();
                }
            });
        // Check changes forward the new state to the parent's handlers, where only true leads to a
        // save.
        if (SettingClock24RadioBtn != null)
            SettingClock24RadioBtn.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
                {
                    SettingClock24RadioBtn(isChecked);
                }
            });
        if (SettingClockNoRadioBtn != null)
            SettingClockNoRadioBtn.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
                {
                    SettingClockNoRadioBtn(isChecked);
                }
            });
        if (SettingClock12RadioBtn != null)
            SettingClock12RadioBtn.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
                {
                    SettingClock12RadioBtn(isChecked);
                }
            });
        afterViews();
    }

    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the same two flags under the keys onCreate reads.
        savedInstanceState.putBoolean("isPermissionGrantedReadPhoneState", isPermissionGrantedReadPhoneState);
        savedInstanceState.putBoolean("isPermissionGrantedReadExternalStorage", isPermissionGrantedReadExternalStorage);
    }

    public void finish()
    {
        // On the main thread finish runs at once; from any other thread it is queued on handler_
        // and happens later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.finish();
        } else
        {
            handler_.post(new Runnable() {

                public void run()
                {
                    SettingClockActivity_.super.finish();
                }
            });
        }
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Any content change binds the views again and reapplies the saved type; each overload
        // does the same.
        viewInjector.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewInjector.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }
    public static final class ClockActivityIntentBuilder extends ActivityIntentBuilder<SettingClockActivity_.ClockActivityIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public void startForResult(int requestCode)
        {
            // A support fragment takes precedence over a platform fragment for receiving the
            // result; with neither set, the builder's context starts the activity.
            if (supportFragment != null)
                supportFragment.startActivityForResult(intent, requestCode);
            else
            if (fragment != null)
            {
                fragment.startActivityForResult(intent, requestCode);
            } else
            {
                super.startForResult(requestCode);
            }
        }

        public ClockActivityIntentBuilder(Context context)
        {
            // Targets SettingClockActivity_ rather than its parent, so the view binding defined
            // here takes place.
            super(context, com.pelvirio.zoop.lockscreen.activity.SettingClockActivity_.class);
        }
    }
}
