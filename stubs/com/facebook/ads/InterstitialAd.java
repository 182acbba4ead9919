// Stand-in for the Facebook Audience Network interstitial: no network, every load answers no fill.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener l) {
        listener = l;
    }

    /**
     * Always answers no fill, unlike the SDK.
     */
    public void loadAd() {
        AdError.postNoFill(this);
    }

    void fail(AdError error) {
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
