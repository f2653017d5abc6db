/*
 * Connects the tutorial start screen to its layout. onCreate builds the preferences and request
 * listener, restores the two permission flags from a saved Bundle, and inflates the layout inside
 * a temporary OnViewChangedNotifier scope. Each setContentView overload then calls onViewChanged,
 * which finds the two layout containers and links the start button to onClickStart. The flags are
 * saved and restored under matching keys. finish is moved to the main looper when called off the
 * UI thread, and the nested builder starts the screen, through a fragment when one is set.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

public final class TutorialStartActivity_
    extends TutorialStartActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * This activity's own notifier. It is the global one only during onCreate, so that
     * registration lands here.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeping the old notifier lets it be put back after super.onCreate, so this screen's
        // scope does not leak into others.
        org.androidannotations.api.view.OnViewChangedNotifier previousAfterSetContentEvents = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        preferences = new LockPreferences(this);
        // Registered after the swap above, so the listener goes to injectionHelper.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestListener = ContextRequestKeyListener.create(this);
        // Restored before the parent's onCreate, so the permission logic in the base class sees
        // the saved flags.
        if (savedInstanceState!= null) {
            isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
            isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
        }
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousAfterSetContentEvents);
        // Inflating here calls onViewChanged through the setContentView override, which binds the
        // views and the start button.
        setContentView(R.layout.activity_tutorial_start);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after inflation guarantees findViewById can see the new views.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    public static TutorialStartActivity_.TutorialStartActivityIntentBuilder intent(Context context) {
        return new TutorialStartActivity_.TutorialStartActivityIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, a first back press (repeat count 0) is turned into onBackPressed, and
        // the key is still passed to super.
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Lookups return null for ids missing from the layout. These fields are kept as they are,
        // without a null check.
        coordinatorLayout = ((CoordinatorLayout) hasViews.findViewById(R.id.TutorialStartCoordinatorLayout));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.TutorialStartLayout));
        // The button is not kept in a field. A null result means no click handler is attached, so
        // the tutorial cannot be started from this screen.
        View view_btnStart = hasViews.findViewById(R.id.TutorialStartBtn);
        if (view_btnStart!= null) {
            view_btnStart.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TutorialStartActivity_.this.onClickStart();
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The keys must match the ones read in onCreate, or the flags come back as false.
        savedInstanceState.putBoolean("isPermissionGrantedReadPhoneState", isPermissionGrantedReadPhoneState);
        savedInstanceState.putBoolean("isPermissionGrantedReadExternalStorage", isPermissionGrantedReadExternalStorage);
    }

    @Override
    public void finish() {
        // Work from other threads is posted to the main looper, and the qualified super call
        // avoids looping back into this override.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        } else {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    TutorialStartActivity_.super.finish();
                }

            });
        }
    }

    public static class TutorialStartActivityIntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<TutorialStartActivity_.TutorialStartActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public TutorialStartActivityIntentBuilder(Context context) {
            super(context, TutorialStartActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The launcher is picked in order: support fragment, platform fragment, then the
            // builder's context, so results reach the fragment that asked.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

    }

}
