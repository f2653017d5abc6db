/*
 * Shows mUrl in a WebView. Links load inside the view when they start with "http" and open in
 * another app otherwise, in which case this screen closes. The page loads on resume only while the
 * view has no URL yet, and it loads again on a new intent. The back key moves through the page
 * history before it leaves the activity.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvirio.zoop.lockscreen.util.Analytics;

public class WebViewActivity extends BaseActivity {

    String mUrl;

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        setIntent(newIntent);
        handleUrl(webView, mUrl);
    }

    /*
    * Activity - LifeCycle : onResume()
    */
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackCurrentScreen(this);
        // A null getUrl means nothing has loaded yet, so coming back to the screen does not reload
        // the current page.
        if (webView != null && webView.getUrl() == null) handleUrl(webView, mUrl);
    }

    WebView webView;



    final class WebViewUrlClient extends WebViewClient{
        /**
         * Returning true tells the WebView that handleUrl has dealt with the link. Returning
         * false, for an empty URL, leaves loading to the WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url);
        }
    }

    @Override
    final String getActivityName() {
        return WebViewActivity.class.getSimpleName();
    }

    /*
     * 웹뷰에서 키입력시 이벤트 콜백
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if((webView == null))
            return super.onKeyDown(keyCode, event);

        // Back goes to the previous page while history exists. Only on the first page does it
        // reach super and close the screen.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    final boolean handleUrl(WebView webView, String url){
        if(webView == null || TextUtils.isEmpty(url))
            return false;

        // The prefix test covers both http and https. Any other scheme, for example "tel:", goes
        // to the else branch.
        if(url.startsWith("http")){
            webView.loadUrl(url);
            return true;
        }else{
            // The new-task flag lets another app handle the link in its own task, and finish
            // closes this screen behind it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return true;
        }
    }
}
