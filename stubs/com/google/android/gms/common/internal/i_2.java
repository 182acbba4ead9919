// Stand-in for the Google Play services precondition checks.
package com.google.android.gms.common.internal;

public final class i_2 {
    public static <T> T a(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
