package com.taltero.sindhi.keyboard.ads;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * The compact native ad slot: as native_ads_admob_white, with a smaller headline.
 */
public class native_ads_admob_small extends native_ads_admob_white {

    public native_ads_admob_small(RelativeLayout rl_native, FrameLayout container, Activity activity, String adUnitId) {
        super(rl_native, container, activity, adUnitId, 12);
    }
}
