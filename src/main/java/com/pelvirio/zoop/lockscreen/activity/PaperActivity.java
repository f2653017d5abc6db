/*
 * Shows a page rendered from HTML. On resume, if the text view is empty, it shows a loading dialog
 * and requests the page through the spice manager. The listener hides the dialog when the request
 * finishes and uses the bundled paper.html asset when the request fails or returns empty text.
 * loadPaperFromAsset reads that asset as UTF-8 and records an analytics event when called and
 * another when it yields nothing.
 */
package com.pelvirio.zoop.lockscreen.activity;

import android.app.Activity;
import android.text.Html;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.pelvirio.zoop.lockscreen.fragment.scan.DialogHelper;
import com.pelvirio.zoop.lockscreen.network.request.PaperRequest;
import com.pelvirio.zoop.lockscreen.network.callback.BaseRequestListener;
import com.pelvirio.zoop.lockscreen.util.Analytics;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.apache.commons.io.IOUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PaperActivity extends BaseActivity {

    private static final String logTag = PaperActivity.class.getSimpleName();

    TextView paperText;

    @Override
    final String getActivityName() {
        return logTag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackCurrentScreen(this);
        // Loading starts only when the view is empty, so returning to the activity after the text
        // is set sends no new request.
        String text = paperText.getText() == null ? null : paperText.getText().toString();
        if(text == null || text.isEmpty()) {
            DialogHelper.showLoadingDialog(this);
            PaperLoadListener listener = new PaperLoadListener();
            // cached for one day
            spiceManager.execute(new PaperRequest(), PaperRequest.class.getSimpleName(), DateUtils.DAY_IN_MILLIS, listener);
        }
    }

    private class PaperLoadListener extends BaseRequestListener {

        /**
         * Expects a String result and turns off the base listener's toast.
         */
        public PaperLoadListener() { super(String.class, PaperLoadListener.class.getSimpleName()); showToast = false; }

        @Override
        public final void onRequestFinished() {
            // The finally block hides the loading dialog even if the base method throws.
            try { super.onRequestFinished(); } finally {
                DialogHelper.hideLoadingDialog(PaperActivity.this);
            }
        }

        @Override
        public final void onRequestFailure(SpiceException e) {
            // The asset text is shown after the base failure handling, even if that handling
            // throws.
            try { super.onRequestFailure(e); } finally {
                String html = loadPaperFromAsset(PaperActivity.this);
                paperText.setText(Html.fromHtml(html));
            }
        }

        @Override
        public final void onResult(Object data) {
            String paper = (String) data;
            if(paper == null || paper.isEmpty()) {
                paper = loadPaperFromAsset(PaperActivity.this);
            }
            paperText.setText(Html.fromHtml(paper));
        }
    }

    final String loadPaperFromAsset(Activity context) {
        String result = null;
        Analytics.trackEventForCurrentScreen(this,"loadPaperFromAsset_CALLED","");
        BufferedReader reader = null;
        InputStream is = null;
        StringBuilder buf;
        try {
            buf = new StringBuilder();
            is = context.getAssets().open("paper.html");
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            String str;
            // readLine drops line terminators, so lines are appended with no separator between
            // them.
            while ((str = reader.readLine()) != null)
                buf.append(str);
        } catch (Exception e) {
            // unreadable asset yields no text
            return result;
        } finally {
            // Both streams are closed on every path, including the early return from the catch
            // block.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(reader);
        }
        result = buf.toString();
        // An asset that reads as empty records a failure event but still returns the empty string.
        if(result == null || result.isEmpty()) {
            Analytics.trackEventForCurrentScreen(this,"loadPaperFromAsset_FAILED","");
        }
        return result;
    }
}
