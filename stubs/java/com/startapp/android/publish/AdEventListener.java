// Stand-in for the StartApp SDK's AdEventListener, written for this project from its callers; not the library's code.
package com.startapp.android.publish;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
