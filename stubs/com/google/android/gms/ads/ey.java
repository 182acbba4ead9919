// Stand-in for the Google Mobile Ads callback holder: two empty interfaces.
package com.google.android.gms.ads;

public final class ey {
    public interface a_2 {
    }

    public interface c_2 {
    }
}
