/*
 * Concrete settings activity that binds SettingActivity's views and saved state around the base
 * lifecycle. onCreate sets preferences and the request listener, restores the permission flags and
 * bannerIndex from the bundle, runs the base onCreate with this class's notifier swapped in, then
 * sets the layout. Every setContentView variant notifies the view helper, which calls
 * onViewChanged to look up views, wire the banner click and run afterViews. onSaveInstanceState
 * writes the same three keys onCreate reads, and IntentBuilder starts this activity.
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
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.view.lock.ExpandableHeightGridView;
import com.pelvirio.zoop.lockscreen.view.util.DynamicHeightImageView;
import com.pelvirio.zoop.lockscreen.wine.R;

public final class SettingActivity_
        extends SettingActivity
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for viewHelper while the base onCreate runs and restored
        // after it, so the listener registered below is attached to this activity's helper.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        this.preferences = new LockPreferences(this);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.requestListener = ContextRequestKeyListener.create(this);
        // Saved values are restored before super.onCreate so the base class already sees them; a
        // fresh start keeps the defaults, such as bannerIndex -1.
        if (savedInstanceState != null) {
            this.isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
            this.isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
            this.bannerIndex = savedInstanceState.getInt("mBannerIndex");
        }
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate, and setContentView then triggers
        // onViewChanged, so views are bound only from here on.
        setContentView(R.layout.activity_setting);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    public static SettingActivity_.IntentBuilder intent(Context context) {
        return new SettingActivity_.IntentBuilder(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the first, non-repeated back key press is routed to onBackPressed; the key
        // still goes to the superclass afterwards.
        if ((org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // findViewById returns null for ids missing from the layout, and several base-class
        // methods check for that.
        this.SettingHeaderZoopPickText = (TextView) hasViews.findViewById(R.id.SettingHeaderZoopPickText);
        this.SettingAppListView = (ListView) hasViews.findViewById(R.id.SettingAppListView);
        this.SettingScrollView = (ScrollView) hasViews.findViewById(R.id.SettingScrollView);
        this.SettingGridView = (ExpandableHeightGridView) hasViews.findViewById(R.id.SettingGridView);
        this.SettingEventBanner = (DynamicHeightImageView) hasViews.findViewById(R.id.SettingEventBanner);
        this.SettingHeaderZoopPickDividerDown = hasViews.findViewById(R.id.SettingHeaderZoopPickDividerDown);
        this.SettingHeaderZoopPickDividerUp = hasViews.findViewById(R.id.SettingHeaderZoopPickDividerUp);
        // Banner taps call the base SettingEventBanner method.
        if (this.SettingEventBanner != null) {
            this.SettingEventBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.SettingEventBanner();
                }
            });
        }
        // afterViews runs only after all fields are assigned, since it uses the grid, banner and
        // list views.
        afterViews();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isPermissionGrantedReadPhoneState", this.isPermissionGrantedReadPhoneState);
        outState.putBoolean("isPermissionGrantedReadExternalStorage", this.isPermissionGrantedReadExternalStorage);
        // The mBannerIndex key matches the read in onCreate.
        outState.putInt("mBannerIndex", this.bannerIndex);
    }

    @Override
    public final void finish() {
        // finish may be called from any thread; off the main thread it is posted to the main
        // looper and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SettingActivity_.super.finish();
                }
            });
        }
    }

    public static final class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<SettingActivity_.IntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, SettingActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // A support fragment takes precedence over a platform fragment, and the context starts
            // the activity when neither is set.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }
    }
}
