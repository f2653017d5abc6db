/*
 * Wires up WebViewActivity at runtime: onCreate builds the preferences and request listener, takes
 * the URL from the launching intent, then lets any saved state override it before calling the
 * parent. Each setContentView variant fires the view-change notifier, which calls onViewChanged to
 * find the WebView and set it up. onSaveInstanceState writes the same three keys that onCreate
 * reads back. finish is always run on the main thread, and IntentBuilder_ starts the activity from
 * whichever fragment or context it was given.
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
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelvirio.zoop.lockscreen.network.callback.ContextRequestKeyListener;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;
import com.pelvirio.zoop.lockscreen.wine.R;

public final class WebViewActivity_
    extends WebViewActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
    private final org.androidannotations.api.view.OnViewChangedNotifier injector = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle bundle) {
        // The injector is swapped in for the span of super.onCreate so that the listener
        // registration below lands on it, and the previous notifier is put back afterwards.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injector);
        preferences = new LockPreferences(this);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestListener = ContextRequestKeyListener.create(this);
        loadUrlFromIntent();
        // Runs after loadUrlFromIntent, so on re-creation the saved mUrl replaces the intent's
        // extra; a missing saved key yields false or null.
        if (bundle != null) {
            isPermissionGrantedReadExternalStorage = bundle.getBoolean("isPermissionGrantedReadExternalStorage");
            isPermissionGrantedReadPhoneState = bundle.getBoolean("isPermissionGrantedReadPhoneState");
            mUrl = bundle.getString("mUrl");
        }
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored, but the override below notifies the injector
        // directly, so onViewChanged still runs.
        setContentView(R.layout.activity_web_view);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public static WebViewActivity_.IntentBuilder_ intent(Context context) {
        return new WebViewActivity_.IntentBuilder_(context);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below 5 is a first back press (repeat count 0) routed to
        // onBackPressed; the event is passed to super in every case.
        if ((org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // The layout must contain this id, or webView is null and getSettings throws.
        webView = ((WebView) hasViews.findViewById(R.id.WebView));
        {
            // JavaScript and pinch zoom are turned on while the on-screen zoom buttons stay
            // hidden; the parent's client handles page loads.
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webView.setWebViewClient(new WebViewActivity.WebViewUrlClient());
        }
    }

    /**
     * Leaves mUrl unchanged when there are no extras or no "mUrl" key.
     */
    private void loadUrlFromIntent() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mUrl")) {
                mUrl = extras_.getString("mUrl");
            }
        }
    }

    /**
     * A new intent re-reads mUrl so the field follows the latest launch.
     */
    @Override
    public final void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadUrlFromIntent();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isPermissionGrantedReadExternalStorage", isPermissionGrantedReadExternalStorage);
        outState.putBoolean("isPermissionGrantedReadPhoneState", isPermissionGrantedReadPhoneState);
        outState.putString("mUrl", mUrl);
    }

    @Override
    public final void finish() {
        // Finishes directly on the main thread; from any other thread the call is posted to the
        // main-looper handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.finish();
        } else {
            handler.post(new Runnable() {


                public final void run() {
                    WebViewActivity_.super.finish();
                }
            }
            );
        }
    }

    public static final class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder<WebViewActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, WebViewActivity_.class);
        }

        /**
         * Launches through the support fragment first, then the framework fragment, and falls back
         * to the builder's context so the result returns to the right caller.
         */
        @Override
        public final void startForResult(int requestCode) {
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
