// Stand-in for the Facebook Audience Network error; also posts the shared no-fill answer.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    /**
     * Not in the SDK: posts error 1001, no fill, on the main looper to whichever stub ad asked.
     */
    static void postNoFill(final Ad ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdError error = new AdError(1001, "No fill");
                if (ad instanceof NativeAd) {
                    ((NativeAd) ad).fail(error);
                } else {
                    ((InterstitialAd) ad).fail(error);
                }
            }
        });
    }
}
