/*
 * Wires the tutorial screen to its layout and its saved state. onCreate builds preferences and the
 * request listener and restores the permission flags, the selection count and the last page from a
 * Bundle. It then inflates the layout inside a temporary OnViewChangedNotifier scope. Every
 * setContentView overload calls onViewChanged, which finds the toolbar views, connects them to the
 * click handlers in TutorialActivity, and gives the pager its adapter and page listener.
 * onSaveInstanceState writes the same four keys that onCreate reads. finish is moved to the main
 * looper when called from another thread, and the nested builder launches the screen.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.adapter.MainPagerAdapter;
import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

public final class TutorialActivity_
    extends TutorialActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Holds this activity's view-change listeners. It acts as the global notifier only between the
     * two replaceNotifier calls in onCreate.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier injectionHelper = new org.androidannotations.api.view.OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers first means registerOnViewChangedListener below attaches this
        // activity to injectionHelper and not to whatever notifier was active before.
        org.androidannotations.api.view.OnViewChangedNotifier previousAfterSetContentEvents = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionHelper);
        preferences = new LockPreferences(this);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestListener = ContextRequestKeyListener.create(this);
        if (savedInstanceState!= null) {
            isPermissionGrantedReadPhoneState = savedInstanceState.getBoolean("isPermissionGrantedReadPhoneState");
            isPermissionGrantedReadExternalStorage = savedInstanceState.getBoolean("isPermissionGrantedReadExternalStorage");
            // The saved key name differs from the field name. It must stay the same as the key in
            // onSaveInstanceState, or the count comes back as 0.
            selectedDeviceCount = savedInstanceState.getInt("mNumOfSelectedDeviceUmzzal");
            lastPagerPosition = savedInstanceState.getInt("lastPagerPosition");
        }
        // Both fields are restored before the parent's onCreate, so the later onResume call to
        // selectPage(lastPagerPosition) redraws the page the user was on.
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousAfterSetContentEvents);
        // Inflating here fires notifyViewChanged, so the view fields are set only after this line.
        setContentView(R.layout.activity_tutorial);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after inflation, so swapping the layout later also rebinds the
        // fields and listeners.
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

    public static TutorialActivity_.TutorialActivityIntentBuilder intent(Context context) {
        return new TutorialActivity_.TutorialActivityIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key is sent to onBackPressed by hand, only for the first
        // press (repeat count 0), and the key still goes on to super.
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
        // Each lookup returns null when the id is missing from the layout. The click listeners
        // below check for null, but the later viewPager calls assume the pager exists.
        backButton = hasViews.findViewById(R.id.TutorialToolBarBack);
        titleView = ((TextView) hasViews.findViewById(R.id.TutorialToolBarTitle));
        skipButton = hasViews.findViewById(R.id.TutorialToolBarSkip);
        viewPager = ((ViewPager) hasViews.findViewById(R.id.TutorialViewPager));
        indicator3 = hasViews.findViewById(R.id.TutorialToolBarIndicator3);
        forwardButton = hasViews.findViewById(R.id.TutorialToolBarForward);
        indicator1 = hasViews.findViewById(R.id.TutorialToolBarIndicator1);
        indicator2 = hasViews.findViewById(R.id.TutorialToolBarIndicator2);
        if (skipButton!= null) {
            skipButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The qualified this points the click at the activity's own method, not at the
                    // anonymous listener.
                    TutorialActivity_.this.onClickSkip();
                }
            });
        }
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TutorialActivity_.this.onClickBack();
                }
            });
        }
        if (forwardButton!= null) {
            forwardButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TutorialActivity_.this.onClickForward();
                }
            });
        }
        // The adapter uses the support fragment manager, so the pages are fragments owned by this
        // activity.
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // Without this listener, swipes would not call selectPage or trackPage, and the toolbar
        // would fall out of step with the page.
        viewPager.addOnPageChangeListener(new TutorialActivity.TutorialPageChangeListener());
        // A limit of 3 keeps up to three pages on each side alive, so all tutorial pages stay in
        // memory and are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("isPermissionGrantedReadPhoneState", isPermissionGrantedReadPhoneState);
        savedInstanceState.putBoolean("isPermissionGrantedReadExternalStorage", isPermissionGrantedReadExternalStorage);
        // These keys must match the getInt keys in onCreate exactly.
        savedInstanceState.putInt("mNumOfSelectedDeviceUmzzal", selectedDeviceCount);
        savedInstanceState.putInt("lastPagerPosition", lastPagerPosition);
    }

    @Override
    public void finish() {
        // From a background thread the call is posted to the main looper, and the qualified super
        // call reaches the parent's finish rather than this override again.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        } else {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    TutorialActivity_.super.finish();
                }

            });
        }
    }

    public static class TutorialActivityIntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<TutorialActivity_.TutorialActivityIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public TutorialActivityIntentBuilder(Context context) {
            super(context, TutorialActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Results go to the support fragment if one is set, otherwise to the platform
            // fragment, otherwise to the builder's context.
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
