/*
 * Subclass of EventActivity that reads the banner index from intent extras and saved state before
 * the parent's onCreate. It then inflates activity_event, and onViewChanged binds the list view
 * and creates a fresh adapter. Later intents delivered through onNewIntent pass through setIntent,
 * which reads the extras again. The nested builder places the banner index in the intent, and
 * finish() is forced onto the main thread.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventActivity_
    extends EventActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so the registration below attaches to it. The
        // previous notifier is restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        preferences = new LockPreferences(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestListener = ContextRequestKeyListener.create(this);
        // The extras are read before the saved state, so on recreation a saved mBannerIndex
        // replaces the value from the intent. scrollPending is not saved and comes only from
        // readIntentExtras.
        readIntentExtras();
        if (savedInstanceState!= null) {
            isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
            isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
            bannerIndex = savedInstanceState.getInt("mBannerIndex");
        }
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate. The overridden setContentView notifies onViewChanged, which
        // binds listView before onResume needs it.
        setContentView(R.layout.activity_event);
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

    public static EventActivity_.EventActivityIntentBuilder intent(Context context) {
        return new EventActivity_.EventActivityIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only platforms below API 5 need this manual back dispatch, and a repeat count of 0 skips
        // auto-repeats.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.findViewById(R.id.EventListView));
        // A new, empty adapter is created whenever content is set, so the list starts empty and
        // onResume issues the request.
        super.createAdapter();
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Without the key, bannerIndex keeps its current value. On a fresh start that value is
            // 0, so extras lacking mBannerIndex still mark the first item for highlighting.
            if (extras_.containsKey("mBannerIndex")) {
                bannerIndex = (extras_.getInt("mBannerIndex"));
            }
            // Only sets the flag to true and never clears it here. A negative index, or null
            // extras, leaves scrollPending as it was.
            if (bannerIndex>= 0) {
                scrollPending = (true);
            }
        }
    }

    /**
     * Reading the extras here makes any later setIntent call refresh bannerIndex and
     * scrollPending.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("isPermissionGrantedReadExternalStorage", isPermissionGrantedReadExternalStorage);
        savedInstanceState.putBoolean("isPermissionGrantedReadPhoneState", isPermissionGrantedReadPhoneState);
        // Saved under the same key that the intent builder and readIntentExtras use.
        savedInstanceState.putInt("mBannerIndex", bannerIndex);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Routes the new intent through the overridden setIntent so its extras are read.
        setIntent(intent);
    }

    @Override
    public void finish() {
        // Main-thread calls finish at once, and other threads post to the main looper.
        // EventActivity_.super reaches the parent's finish, so the post is not repeated.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                EventActivity_.super.finish();
                }
            });
        }
    }

    /**
     * Builds the intent that targets EventActivity_, with an optional banner index extra.
     */
    public static class EventActivityIntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<EventActivity_.EventActivityIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public EventActivityIntentBuilder(Context context) {
            super(context, EventActivity_.class);
        }

        /**
         * Uses the "mBannerIndex" key that readIntentExtras looks for. Example:
         * intent(ctx).mBannerIndex(3).start() marks the fourth item.
         */
        public EventActivity_.EventActivityIntentBuilder mBannerIndex(int mBannerIndex) {
            return super.extra("mBannerIndex", mBannerIndex);
        }

        @Override
        public void startForResult(int requestCode) {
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
