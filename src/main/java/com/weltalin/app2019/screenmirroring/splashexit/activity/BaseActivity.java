/*
 * Shared base activity for the splash and exit screens, holding permission checks and two ad
 * helpers. The interstitial lives in a static field, so setupInterstitialAd must run before
 * loadInterstitialAd or showInterstitialAd can do anything. Every subclass instance reuses
 * whichever interstitial was set up last. Once closed, the interstitial reloads itself, so each
 * show is followed by a fresh request. Permission requests and their results are matched by
 * request code 100, and loadNativeAd fills a caller-supplied container only after the native ad
 * loads.
 */
package com.weltalin.app2019.screenmirroring.splashexit.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.weltalin.app2019.screenmirroring.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * Runtime permissions that requestPermissions asks for together and onRequestPermissionsResult
     * checks again.
     */
    String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE};

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty array all yield true, because the loop is skipped.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Static, so one instance is shared by every activity built on this class. A later
     * setupInterstitialAd replaces it with one bound to the newer activity.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Loads a native ad with the placement id from R.string.fb_native. Once it arrives, the
     * contents of adView are replaced with an inflated ad_unit layout. On error only a log line is
     * written, so the container keeps whatever visibility and children it had.
     */
    public void loadNativeAd(final LinearLayout adView) {
        final NativeAd nativeAd = new NativeAd(this, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.i("rr", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The container is made visible only here, so callers can keep it hidden until an
                // ad is ready.
                adView.setVisibility(View.VISIBLE);
                // Inflate Native Ad into Container
                LinearLayout adLayout;
                int adLayoutResourceId;
                adLayoutResourceId = R.layout.ad_unit;

                // Inflated with attachToRoot false so the container's layout params apply without
                // attaching it twice. It is added after the old children are cleared, which keeps
                // a repeated load from stacking ads.
                adLayout = (LinearLayout) LayoutInflater.from(BaseActivity.this).inflate(adLayoutResourceId, adView, false);
                if (adView != null) {
                    adView.removeAllViews();
                }
                adView.addView(adLayout);

                AdIconView nativeAdIcon = (AdIconView) adLayout.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adLayout.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = (TextView) adLayout.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = (MediaView) adLayout.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adLayout.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adLayout.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adLayout.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Add the AdChoices icon
                LinearLayout adChoicesContainer1 = adLayout.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(BaseActivity.this, nativeAd, true);
                adChoicesContainer1.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Registers the whole layout along with the media and icon views, and only the
                // title and call-to-action button as clickable views.
                nativeAd.registerViewForInteraction(adLayout, nativeAdMedia, nativeAdIcon, Arrays.asList(nativeAdTitle, nativeAdCallToAction));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Loading is asynchronous; the listener above runs when the result comes back.
        nativeAd.loadAd();
    }

    /**
     * Asks only when at least one permission is missing. The answer arrives in
     * onRequestPermissionsResult with code 100.
     */
    public void requestPermissions() {
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 100);
        }

    }

    /**
     * Creates a new interstitial for this activity with the unit id from R.string.admob_inter. It
     * does not start loading, so loadInterstitialAd must be called afterwards.
     */
    public void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            // Reloading on close means the shared interstitial is ready again for the next
            // showInterstitialAd call.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // request the next interstitial
                loadInterstitialAd();
            }


            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    /**
     * Does nothing until setupInterstitialAd has run.
     */
    public void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For results with code 100, the same full set is requested again as long as any
        // permission is still missing.
        if (requestCode == 100) {
            if (!hasPermissions(this, this.permissions)) {
                ActivityCompat.requestPermissions(this, this.permissions, 100);
            }
        }
    }

    /**
     * Shows only an ad that has finished loading; otherwise the call returns silently, so callers
     * need not check first.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
