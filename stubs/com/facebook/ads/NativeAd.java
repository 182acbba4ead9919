// Stand-in for the Facebook Audience Network native ad: no network, every load answers no fill.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import java.util.List;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener l) {
        listener = l;
    }

    /**
     * Unlike the SDK, this never loads: every call posts a no-fill onError, and the getters below
     * return fixed null or false.
     */
    public void loadAd() {
        AdError.postNoFill(this);
    }

    void fail(AdError error) {
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView media, AdIconView icon, List<View> clickables) {
    }
}
