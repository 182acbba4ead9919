/*
 * Public interstitial ad handle that forwards every call to one delegate built from the Context
 * and keeps no state of its own. The listener, ad unit id and flags are handed straight to the
 * delegate, and isLoaded, getAdMetadata and show read back from it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.brj;
import com.google.android.gms.internal.ads.bur;

public final class InterstitialAd {
  private final bur a;
  public InterstitialAd(Context context) {
    a = new bur(context);
    Preconditions.checkNotNull(context, "Context cannot be null");
  }

  public final boolean isLoaded() {
    return a.a();
  }

  public final void loadAd(AdRequest request) {
    // The request is converted with request.a() before it reaches the delegate, so a null request
    // throws NullPointerException here.
    a.a(request.a());
  }

  public final void setAdListener(AdListener listener) {
    a.a(listener);
    // A listener that is also a brj is registered a second time through the brj overload. A null
    // listener clears that slot too, while a listener of another type leaves it unchanged.
    if ((listener instanceof brj) && listener != null) {
      a.a((brj) listener);
    } else if (listener == null) {
      a.a((brj) null);
    }
  }

  public final void a(ey.a_2 listener) {
    a.a(listener);
  }

  public final void a(ey.c_2 callback) {
    a.a(callback);
  }

  public final void setAdUnitId(String adUnitId) {
    a.a(adUnitId);
  }

  public final void a(boolean loadAdOnFetchMode) {
    a.a(loadAdOnFetchMode);
  }

  public final Bundle getAdMetadata() {
    return a.b();
  }
 
  public final void show() {
    a.c();
  }

  public final void b(boolean cacheExecutionEnabled) {
    a.b(cacheExecutionEnabled);
  } 
}
