/*
 * Completes SettingScreenTimeoutActivity with AndroidAnnotations wiring that binds the layout's
 * views, attaches listeners and restores the saved timeout choice. onCreate installs this
 * activity's OnViewChangedNotifier, sets up preferences and the request listener, restores two
 * permission flags, then calls setContentView, whose overrides notify onViewChanged. onViewChanged
 * looks up every view, routes row taps to the radio buttons, sends radio changes to selectTimeout
 * and switch changes to the device admin flow, and finally applies the stored option. finish and
 * updateViewsLater go through mainHandler so their work runs on the main thread.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingScreenTimeoutActivity_ extends SettingScreenTimeoutActivity
        implements HasViews, OnViewChangedListener
{
    /**
     * Collects the listeners registered while it is installed during onCreate; the setContentView
     * overrides later tell them the views are ready.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so Runnables posted from finish or updateViewsLater run on the UI
     * thread no matter which thread posted them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was installed before; it is put back after
        // super.onCreate, so only registrations made during this onCreate go to viewNotifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        // preferences and requestListener are assigned before super.onCreate, so they are already
        // set while the base class's onCreate runs.
        preferences = new LockPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        requestListener = com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener.create(this);
        // savedInstanceState is null on a fresh start; after recreation the two flags come back
        // from the keys onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
            isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored; the override still notifies viewNotifier
        // directly, which triggers onViewChanged and therefore view binding.
        setContentView(R.layout.activity_setting_screen_timeout);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the layout is set means findViewById in onViewChanged sees the new
        // views; all three overloads do the same.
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
        // onBackPressed is called directly only on SDK versions below 5 and only for a first,
        // non-repeated back press; the key is still passed to super.onKeyDown afterwards.
        if (((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)) && (event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static SettingScreenTimeoutActivity_.ScreenTimeoutIntentBuilder intent(Context context) {
        return new SettingScreenTimeoutActivity_.ScreenTimeoutIntentBuilder(context);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, which the listener setup below checks for; a view of
        // another type under the same id would fail the cast.
        SettingScreenTime30SecRadioBtn = ((RadioButton) hasViews.findViewById(R.id.SettingScreenTime30SecRadioBtn));
        SettingScreenTime10MinRL = ((RelativeLayout) hasViews.findViewById(R.id.SettingScreenTime10MinRL));
        SettingScreenTime10MinRadioBtn = ((RadioButton) hasViews.findViewById(R.id.SettingScreenTime10MinRadioBtn));
        SettingScreenTime15SecRL = ((RelativeLayout) hasViews.findViewById(R.id.SettingScreenTime15SecRL));
        SettingScreenTime5MinRL = ((RelativeLayout) hasViews.findViewById(R.id.SettingScreenTime5MinRL));
        SettingScreenTime1MinRL = ((RelativeLayout) hasViews.findViewById(R.id.SettingScreenTime1MinRL));
        SettingScreenTime2MinRL = ((RelativeLayout) hasViews.findViewById(R.id.SettingScreenTime2MinRL));
        SettingScreenTime30SecRL = ((RelativeLayout) hasViews.findViewById(R.id.SettingScreenTime30SecRL));
        SettingScreenTimeSwitch = ((SwitchCompat) hasViews.findViewById(R.id.SettingScreenTimeSwitch));
        SettingScreenTimeDivider = hasViews.findViewById(R.id.SettingScreenTimeDivider);
        SettingScreenTime15SecRadioBtn = ((RadioButton) hasViews.findViewById(R.id.SettingScreenTime15SecRadioBtn));
        SettingScreenTime5MinRadioBtn = ((RadioButton) hasViews.findViewById(R.id.SettingScreenTime5MinRadioBtn));
        SettingScreenTime2MinRadioBtn = ((RadioButton) hasViews.findViewById(R.id.SettingScreenTime2MinRadioBtn));
        SettingScreenTimeNoticeText = ((TextView) hasViews.findViewById(R.id.SettingScreenTimeNoticeText));
        SettingScreenTime1MinRadioBtn = ((RadioButton) hasViews.findViewById(R.id.SettingScreenTime1MinRadioBtn));
        // 텍스트 누를 시 체크박스 동작하도록 클릭 이벤트 정의
        if (SettingScreenTime30SecRL!= null) {
            SettingScreenTime30SecRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingScreenTime30SecRadioBtn.performClick();
                }
            });
        }
        if (SettingScreenTime5MinRL!= null) {
            SettingScreenTime5MinRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingScreenTime5MinRadioBtn.performClick();
                }
            });
        }
        if (SettingScreenTime10MinRL!= null) {
            SettingScreenTime10MinRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingScreenTime10MinRadioBtn.performClick();
                }
            });
        }
        if (SettingScreenTime15SecRL!= null) {
            SettingScreenTime15SecRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingScreenTime15SecRadioBtn.performClick();
                }
            });
        }
        if (SettingScreenTime2MinRL!= null) {
            SettingScreenTime2MinRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingScreenTime2MinRadioBtn.performClick();
                }
            });
        }
        if (SettingScreenTime1MinRL!= null) {
            SettingScreenTime1MinRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingScreenTime1MinRadioBtn.performClick();
                }
            });
        }
        // skipCheck is true because the button has already changed its own state; selectTimeout
        // then only clears the other buttons and saves, ignoring the unchecked events those
        // clearings produce.
        if (SettingScreenTime30SecRadioBtn!= null) {
            SettingScreenTime30SecRadioBtn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    selectTimeout(TimeoutOption.SEC30, isChecked, true);
                }
            });
        }
        if (SettingScreenTime10MinRadioBtn!= null) {
            SettingScreenTime10MinRadioBtn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    selectTimeout(TimeoutOption.MIN10, isChecked, true);
                }
            });
        }
        if (SettingScreenTime15SecRadioBtn!= null) {
            SettingScreenTime15SecRadioBtn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    selectTimeout(TimeoutOption.SEC15, isChecked, true);
                }
            });
        }
        if (SettingScreenTime2MinRadioBtn!= null) {
            SettingScreenTime2MinRadioBtn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    selectTimeout(TimeoutOption.MIN2, isChecked, true);
                }
            });
        }
        if (SettingScreenTime5MinRadioBtn!= null) {
            SettingScreenTime5MinRadioBtn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    selectTimeout(TimeoutOption.MIN5, isChecked, true);
                }
            });
        }
        // Turning the switch on without admin rights opens the system add-device-admin screen with
        // request code 8623, whose result onActivityResult handles; turning it on while rights are
        // already held only refreshes. Turning it off calls removeDeviceAdmin.
        if (SettingScreenTimeSwitch!= null) {
            SettingScreenTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SettingScreenTimeoutActivity_ activity = SettingScreenTimeoutActivity_.this;
                    if (isChecked) {
                        if (!activity.isDeviceAdminActive()) {
                            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, activity.adminComponent);
                            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                                    activity.getString(R.string.device_admin_manager_explanation));
                            activity.startActivityForResult(intent, 8623);
                        }
                    }
                    else {
                        activity.removeDeviceAdmin();
                    }
                    // The refresh runs 250 ms later through the override below, not inside this
                    // listener.
                    activity.updateViewsLater();
                    // Records the new switch state as an analytics event for the current screen.
                    Analytics.trackEventForCurrentScreen(activity, "onCheckedChangedScreenTimeoutSwitch",
                            "isChecked : " + isChecked);
                }
            });
        }
        if (SettingScreenTime1MinRadioBtn!= null) {
            SettingScreenTime1MinRadioBtn.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    selectTimeout(TimeoutOption.MIN1, isChecked, true);
                }
            });
        }
        // Reads the zero-based index stored by selectTimeout, defaulting to 2; it must stay within
        // 0 to 5 because it indexes getValues(). With the default, getValues()[2] is MIN1, so a
        // first start saves 60000 ms.
        int screenTimeOutMenu = getPreferences().intField("screenTimeOutMenu", 2).get();
        // Sets the switch and row visibility from the admin state first; the stored radio choice
        // below is applied whether or not the rows are visible.
        updateViews();
        // skipCheck is false so the stored option's button gets checked; its listener, attached
        // above, then calls selectTimeout again with skipCheck true and writes the same index and
        // time.
        selectTimeout(TimeoutOption.getValues()[screenTimeOutMenu], true, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the flags under the same keys onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putBoolean("isPermissionGrantedReadPhoneState", isPermissionGrantedReadPhoneState);
        outState.putBoolean("isPermissionGrantedReadExternalStorage", isPermissionGrantedReadExternalStorage);
    }

    @Override
    public void finish() {
        // On the main thread the activity finishes at once; from any other thread super.finish is
        // posted to mainHandler and runs later instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        }
        else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SettingScreenTimeoutActivity_.super.finish();
                }
            });
        }
    }

    @Override
    public void updateViewsLater() {
        // Each call posts its own Runnable, and none are cancelled, so several calls within 250 ms
        // produce several refreshes.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SettingScreenTimeoutActivity_.super.updateViewsLater();
            }
        }, 250);
    }

    public static final class ScreenTimeoutIntentBuilder
            extends ActivityIntentBuilder<SettingScreenTimeoutActivity_.ScreenTimeoutIntentBuilder>
    {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ScreenTimeoutIntentBuilder(Context context) {
            super(context, SettingScreenTimeoutActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A request is started from supportFragment if one is set, otherwise from fragment,
            // otherwise through the builder's context, so the result goes back to whichever of
            // these started it.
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
