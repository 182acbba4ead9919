// Stand-in for the Google Mobile Ads internal click listener.
package com.google.android.gms.internal.ads;

public interface brj {
}
