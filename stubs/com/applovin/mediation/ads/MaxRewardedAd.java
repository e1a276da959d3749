/*
 * Stand-in for AppLovin MAX's MaxRewardedAd: one instance per ad unit id, loading and showing
 * through FullscreenAd on the main looper. Tests may set failNextLoad so the next load reports
 * onAdLoadFailed (code 204).
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    /** Test switch: the next load started fails once, then it resets itself. */
    public static volatile boolean failNextLoad;

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final FullscreenAd ad;

    private MaxRewardedAd(String adUnitId) {
        ad = new FullscreenAd(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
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
