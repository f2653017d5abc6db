/*
 * Extends DoneActivity to prepare its state around the platform lifecycle. Before the parent's
 * onCreate runs, it creates the preferences and request listener and restores two permission flags
 * from saved state. onSaveInstanceState writes those flags back. Every setContentView overload
 * notifies the listener registered during onCreate, but onViewChanged is empty here, so no views
 * are bound. finish() is routed to the main thread when it is called from another thread.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DoneActivity_
    extends DoneActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one and keeps the previous one. The
        // registration below therefore lands on onViewChangedNotifier_, and the previous notifier
        // is put back once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Assigned before super.onCreate so the parent's onCreate already sees them.
        preferences = new LockPreferences(this);
        requestListener = ContextRequestKeyListener.create(this);
        // Null on a fresh start, where both flags keep their defaults.
        if (savedInstanceState!= null) {
            isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
            isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
        }
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only platforms below API 5 need this manual back dispatch, because later ones call
        // onBackPressed themselves. A repeat count of 0 skips auto-repeats from a held key, and
        // the event still reaches super either way.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read back in onCreate.
        savedInstanceState.putBoolean("isPermissionGrantedReadPhoneState", isPermissionGrantedReadPhoneState);
        savedInstanceState.putBoolean("isPermissionGrantedReadExternalStorage", isPermissionGrantedReadExternalStorage);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    }

    @Override
    public void finish() {
        // A call on the main thread finishes at once. Other calls are posted to the main looper,
        // and DoneActivity_.super reaches the parent's finish so the post is not repeated.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                DoneActivity_.super.finish();
                }
            });
        }
    }

}
