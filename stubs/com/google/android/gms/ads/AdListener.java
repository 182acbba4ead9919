// Stand-in for the Google Mobile Ads listener: every callback is empty.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
