// Stand-in for the StartApp SDK's StartAppAd, written for this project from its callers; not the library's code.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Bundle;

/** No ad is ever loaded (no fill), so showAd() shows nothing and returns false. */
public class StartAppAd extends Ad {
    public StartAppAd(Context context) {}

    public boolean showAd() {
        notDisplayedReason = NotDisplayedReason.AD_NOT_READY;
        return false;
    }

    public void onResume() {}

    public void onPause() {}

    public void onBackPressed() {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onRestoreInstanceState(Bundle savedInstanceState) {}
}
