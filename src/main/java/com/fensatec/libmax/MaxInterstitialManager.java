/*
 * Singleton that owns one MAX interstitial ad, created lazily from the FN_MAX_INTER metadata ad
 * unit and the current top activity. loadInterstitial creates or reloads it, and showInterstitial
 * records the placement and shows the ad when ready. A shared listener reloads after each display
 * failure, hide or load failure. It also forwards events to the ad callback and reports display,
 * revenue and clicks to MissionManager, LifecycleDispatcher and StatsReporter, using the last
 * placement passed to showInterstitial.
 */
package com.fensatec.libmax;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.fensatec.FNContext;
import com.fensatec.util.SystemInfo;
import com.fensatec.lifecycle.LifecycleDispatcher;
import com.fensatec.callback2.SdkListeners;
import com.fensatec.mission.MissionManager;
import com.fensatec.mission.StatsReporter;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 插屏管理
 */
public class MaxInterstitialManager {
    private static String TAG = "c";
    /**
     * Counts consecutive load failures; it resets to zero on each successful load and sets the
     * retry delay.
     */
    private int retryCount = 0;
    private MaxInterstitialAd interstitialAd;
    /**
     * Placement of the most recent show request, read later by the hide and click reports.
     */
    private String placement;

    private static MaxInterstitialManager instance;

    public static MaxInterstitialManager getInstance() {
        if (instance == null) {
            synchronized (FNContext.class) {
                if (instance == null) {
                    instance = new MaxInterstitialManager();
                }
            }
        }
        return instance;
    }

    public void loadInterstitial()
    {
        // Once the ad exists, later calls just request another ad on the same instance.
        if (null != interstitialAd)
        {
            interstitialAd.loadAd();
            return;
        }
        Log.d(TAG,"init Max InterstitialAd:"+SystemInfo.getMetaDataValue("FN_MAX_INTER"));
        // Without an ad unit id, no ad is created, and showInterstitial then returns early.
        if(TextUtils.isEmpty(SystemInfo.getMetaDataValue("FN_MAX_INTER"))) {
            Log.d(TAG,"FN_MAX_INTER is empty");
            return;
        }
        interstitialAd = new MaxInterstitialAd(SystemInfo.getMetaDataValue("FN_MAX_INTER"), FNContext.getInstance().getTopActivity());
        interstitialAd.setListener(adListener);
        // Load the first ad
        interstitialAd.loadAd();
    }

    public void showInterstitial(String placement)
    {
        // The placement is stored even when no ad is shown, so reports use the latest requested
        // placement.
        this.placement = placement;
        if (interstitialAd == null) return;

        // If no ad is ready, the request is dropped and no load is started here.
        if (interstitialAd.isReady())
        {
            interstitialAd.showAd();
        }
    }

    private MaxAdListener adListener = new MaxAdListener()
    {

        @Override
        public void onAdLoaded(final MaxAd ad)
        {
            retryCount = 0;
            // Interstitial ad is ready to be shown.
            Log.d(TAG,"onAdLoaded");
            if (SdkListeners.getAdCallback() != null)
                SdkListeners.getAdCallback().onLoaded();

        }

        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error)
        {
            // Interstitial ad failed to load
            retryCount++;

            // 指数退避重试，最长64秒
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));

            // The delay is 2^min(6, retryCount) seconds: the first failure waits 2 s, the third 8
            // s, the sixth and later 64 s. The Handler uses the looper of the thread running this
            // callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.loadAd();
                }
            }, delayMillis);
            Log.d(TAG,"onAdLoadFailed");
            if (SdkListeners.getAdCallback() != null)
                SdkListeners.getAdCallback().onLoadFailed();

        }

        @Override
        public void onAdDisplayed(final MaxAd ad)
        {
            Log.d(TAG,"onAdDisplayed");
            SdkListeners.getAdCallback().onPlayStart();

            // Revenue is rounded to an int, and the format and network names are lowercased,
            // before the play is reported.
            MissionManager.reportAdVideoPlay(ad.getFormat().getLabel().toLowerCase(Locale.ROOT),ad.getAdUnitId(),(int)Math.round(ad.getRevenue()),ad.getNetworkName().toLowerCase(Locale.ROOT));
        }

        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
        {

            SdkListeners.getAdCallback().onPlayFailed();

            interstitialAd.loadAd();
            Log.d(TAG,"onAdDisplayFailed");
        }

        @Override
        public void onAdHidden(final MaxAd ad)
        {
            // A hidden ad cannot be shown again, so the next one is loaded right away.
            interstitialAd.loadAd();
            Log.d(TAG,"onAdHidden"+ad.getRevenue());
            SdkListeners.getAdCallback().onAdClosed(true);

            // Ad revenue is passed on as a USD purchase, together with the ad unit, network and
            // placement.
            LifecycleDispatcher.getInstance().onAdRevenue("USD",ad.getRevenue(),ad.getAdUnitId(),ad.getNetworkName().toLowerCase(Locale.ROOT),ad.getPlacement());

            SdkListeners.getAdCallback().onReward(ad.getRevenue(),"USD");

            StatsReporter.reportAd(placement,"InterstitialAd", 4, 1, "applovin", (float) ad.getRevenue());

        }

        @Override
        public void onAdClicked(final MaxAd ad)
        {
            SdkListeners.getAdCallback().onAdClicked();
            StatsReporter.reportAd(placement,"InterstitialAd", 2, 1, "applovin", (float) ad.getRevenue());
            Log.d(TAG,"onAdClicked");

        }
    };
}
