/*
 * Stand-in for AppLovin MAX's MaxInterstitialAd: loads and shows through FullscreenAd on the main
 * looper. Tests may set failNextLoad so the next load reports onAdLoadFailed (code 204).
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    /** Test switch: the next load started fails once, then it resets itself. */
    public static volatile boolean failNextLoad;

    private final FullscreenAd ad;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        ad = new FullscreenAd(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        ad.listener = listener;
    }

    public void loadAd() {
        if (ad.loading) return;
        boolean fail = failNextLoad;
        failNextLoad = false;
        ad.load(fail);
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void showAd() {
        ad.show(null);
    }
}
