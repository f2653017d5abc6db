/*
 * Extends PaperActivity with its lifecycle wiring. onCreate fills the base fields, restores two
 * permission flags from saved state and sets the activity_paper layout. That setContentView fires
 * the notifier, and onViewChanged binds paperText before onResume reads it. The notifier is
 * swapped in for super.onCreate and restored afterwards, so the listener is registered on this
 * activity's notifier. finish is forced onto the main thread, and IntentBuilder starts the
 * activity from a fragment when one is set.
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
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

public final class PaperActivity_ extends PaperActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Fires onViewChanged after each setContentView override, because this activity registers as
     * its listener in onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper in the constructor; finish posts to it when called from another
     * thread.
     */
    private Handler mainHandler;

    public PaperActivity_() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Entry point for starting this activity; the returned builder targets PaperActivity_.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier so the registration below attaches to it; the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Base fields are set before super.onCreate so the base onCreate can use them.
        preferences = new LockPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestListener = ContextRequestKeyListener.create(this);
        // Keys must match those written in onSaveInstanceState; with no saved bundle the flags
        // keep their initial values.
        if (savedInstanceState != null) {
            isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
            isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so paperText is bound here through onViewChanged, before the
        // first onResume.
        setContentView(R.layout.activity_paper);
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes the two permission flags under the keys that onCreate reads back.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("isPermissionGrantedReadExternalStorage", isPermissionGrantedReadExternalStorage);
        savedInstanceState.putBoolean("isPermissionGrantedReadPhoneState", isPermissionGrantedReadPhoneState);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void finish() {
        // On the main thread super.finish runs at once; from any other thread it is posted to
        // mainHandler and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    PaperActivity_.super.finish();
                }
            });
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, a first press of the back key is routed to onBackPressed by hand; the
        // event still goes to super.onKeyDown.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // A layout without the PaperText id leaves paperText null.
        paperText = ((TextView) hasViews.findViewById(R.id.PaperText));
    }

    public static final class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder> {

        private Fragment nativeFragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PaperActivity_.class);
        }

        @Override
        public final void startForResult(int requestCode) {
            // Launches from the support fragment if set, else from the platform fragment, else
            // from the builder's context.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (nativeFragment != null) {
                nativeFragment.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
