/*
 * Both constructors start loading at once. The public one uses a 16sp headline, and the protected
 * one lets a subclass choose the size. A loaded ad is built into a white NativeAdView that holds
 * only its headline, placed in container, and rl_native is made visible. A failed load is logged.
 */
package com.taltero.sindhi.keyboard.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads one native ad into container, on a white card. When no ad comes, the whole slot
 * (rl_native) is emptied.
 */
public class native_ads_admob_white {

    public native_ads_admob_white(RelativeLayout rl_native, FrameLayout container, Activity activity, String adUnitId) {
        this(rl_native, container, activity, adUnitId, 16);
    }

    protected native_ads_admob_white(RelativeLayout rl_native, FrameLayout container, Activity activity, String adUnitId, float headlineSizeSp) {
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(nativeAd -> {
                    NativeAdView adView = new NativeAdView(activity);
                    adView.setBackgroundColor(Color.WHITE);
                    TextView headline = new TextView(activity);
                    headline.setTextSize(TypedValue.COMPLEX_UNIT_SP, headlineSizeSp);
                    headline.setText(nativeAd.getHeadline());
                    adView.addView(headline);
                    // Registering the headline view lets the SDK attribute clicks on it to the ad.
                    adView.setHeadlineView(headline);
                    // Called after the asset view is registered, as the SDK expects.
                    adView.setNativeAd(nativeAd);
                    // Clears anything shown before, so container holds only this ad.
                    container.removeAllViews();
                    container.addView(adView);
                    rl_native.setVisibility(View.VISIBLE);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("TAG_ADMOB", "Native ad failed to load: " + loadAdError.getMessage());
                        // Empties rl_native itself, not just container.
                        rl_native.removeAllViews();
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
