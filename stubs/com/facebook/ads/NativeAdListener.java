// Stand-in for the Facebook Audience Network native ad listener.
package com.facebook.ads;

public interface NativeAdListener {
    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void onError(Ad ad, AdError error);
}
