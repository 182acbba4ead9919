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

    public void i() {
        AdError.postNoFill(this);
    }

    void fail(AdError error) {
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    public boolean k() {
        return false;
    }

    public String m() {
        return null;
    }

    public String n() {
        return null;
    }

    public String o() {
        return null;
    }

    public String p() {
        return null;
    }

    public String q() {
        return null;
    }

    public void registerViewForInteraction(View view, MediaView media, AdIconView icon, List<View> clickables) {
    }
}
