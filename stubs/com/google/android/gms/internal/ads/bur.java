// Stand-in for the Google Mobile Ads interstitial engine: no network, every load answers no fill.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.ey;

public final class bur {
    private AdListener listener;

    public bur(Context context) {
    }

    public boolean a() {
        return false;
    }

    /**
     * Makes no request; posts error 3, which is no fill in Google Mobile Ads, to the listener on
     * the main looper.
     */
    public void a(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }

    public void a(AdListener l) {
        listener = l;
    }

    public void a(brj l) {
    }

    public void a(ey.a_2 l) {
    }

    public void a(ey.c_2 cb) {
    }

    public void a(String adUnitId) {
    }

    public void a(boolean b) {
    }

    public Bundle b() {
        return new Bundle();
    }

    public void c() {
    }

    public void b(boolean b) {
    }
}
