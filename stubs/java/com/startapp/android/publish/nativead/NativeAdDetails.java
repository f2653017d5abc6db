// Stand-in for the StartApp SDK's NativeAdDetails, written for this project from its callers; not the library's code.
package com.startapp.android.publish.nativead;

import android.content.Context;

/** A served native ad; this stand-in serves none, so nothing implements it. */
public interface NativeAdDetails {
    void sendClick(Context context);

    void sendImpression(Context context);
}
