/*
 * Stand-in for the fullscreen ad engine behind AppLovin MAX's MaxInterstitialAd and MaxRewardedAd:
 * loads and shows without network, answering the listener on the main looper. The revenue and
 * reward are derived from the ad unit id.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAd;

import java.util.Objects;

final class FullscreenAd {
    static final int NO_FILL = 204;
    static final int NOT_READY = -24;

    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    boolean loading;
    private boolean ready;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    boolean isReady() {
        return ready;
    }

    /** Starts a load that ends on the main looper; a load already under way is not doubled. */
    void load(boolean fail) {
        if (loading) return;
        loading = true;
        post(() -> {
            loading = false;
            ready = !fail;
            if (listener == null) return;
            if (fail) listener.onAdLoadFailed(adUnitId, new Error(NO_FILL, "No Fill"));
            else listener.onAdLoaded(new Ad(null));
        });
    }

    void show(String placement) {
        Ad ad = new Ad(placement);
        if (!ready) {
            post(() -> {
                if (listener != null) listener.onAdDisplayFailed(ad, new Error(NOT_READY, "Ad not ready"));
            });
            return;
        }
        ready = false;
        post(() -> {
            if (listener != null) listener.onAdDisplayed(ad);
        });
        if (format == MaxAdFormat.REWARDED) {
            // The real reward comes from the ad unit's setup; here the amount is 1 to 10, fixed
            // per ad unit id.
            Reward reward = new Reward(1 + seed() % 10, "reward");
            post(() -> {
                if (listener instanceof MaxRewardedAdListener l) l.onRewardedVideoStarted(ad);
            });
            post(() -> {
                if (listener instanceof MaxRewardedAdListener l) l.onRewardedVideoCompleted(ad);
            });
            post(() -> {
                if (listener instanceof MaxRewardedAdListener l) l.onUserRewarded(ad, reward);
            });
        }
        post(() -> {
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    private int seed() {
        // Clearing the sign bit keeps the remainders below non-negative; a null id gives seed 0.
        return Objects.hashCode(adUnitId) & 0x7fffffff;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private final class Ad implements MaxAd {
        private final String placement;

        Ad(String placement) {
            this.placement = placement;
        }

        @Override public MaxAdFormat getFormat() { return format; }
        @Override public String getAdUnitId() { return adUnitId; }
        @Override public String getNetworkName() { return "AppLovin"; }
        @Override public String getDspName() { return null; }
        /**
         * Unlike the real value from the serving network, revenue is fixed per ad unit: seed 0
         * gives 1/100000 = 0.00001, seed 999 gives 0.01.
         */
        @Override public double getRevenue() { return (seed() % 1000 + 1) / 100000.0; }
        @Override public String getPlacement() { return placement; }
        @Override public MaxNativeAd getNativeAd() { return null; }

        @Override
        public String toString() {
            return "MaxAd{format=" + format + ", adUnitId=" + adUnitId + ", revenue=" + getRevenue() + "}";
        }
    }

    private record Error(int code, String message) implements MaxError {
        @Override public int getCode() { return code; }
        @Override public String getMessage() { return message; }
    }

    private record Reward(int amount, String label) implements MaxReward {
        @Override public int getAmount() { return amount; }
        @Override public String getLabel() { return label; }
    }
}
