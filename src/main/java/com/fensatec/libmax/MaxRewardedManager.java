/*
 * Loads and shows one AppLovin MAX rewarded ad through a lazily created singleton, with the ad
 * unit id read from the FN_MAX_REWARD meta-data. init creates the ad and starts the first load,
 * and showAd records the scene and shows the ad only when one is loaded. The shared listener
 * forwards each ad event to the SDK ad callback and reports play, start and reward data. It also
 * starts a new load after every hide, display failure or load failure, so an ad is normally being
 * prepared for the next showAd.
 */
package com.fensatec.libmax;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.fensatec.FNContext;
import com.fensatec.callback2.SdkListeners;
import com.fensatec.lifecycle.LifecycleDispatcher;
import com.fensatec.mission.MissionManager;
import com.fensatec.mission.StatsReporter;
import com.fensatec.util.SystemInfo;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MaxRewardedManager {
    private static String TAG = "e";
    private static MaxRewardedManager instance;
    /**
     * Null until init finds a unit id. showAd and init both check it, while the listener callbacks
     * use it directly because they only fire for this ad.
     */
    private MaxRewardedAd rewardedAd;
    /**
     * Scene from the latest showAd call, read by the StatsReporter calls in the listener, so each
     * report carries whichever scene was last requested.
     */
    private String sceneId;
    /**
     * Counts consecutive load failures to drive the backoff in onAdLoadFailed, and goes back to 0
     * after a successful load.
     */
    private int retryCount = 0;
    private MaxRewardedAdListener adListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            if(SdkListeners.getAdCallback() != null) {
                SdkListeners.getAdCallback().onLoaded();
            }
            Log.d(TAG, "onAdLoaded");
            // Resetting here makes the next failure start again at a 2 second delay.
            retryCount = 0;
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            Log.d(TAG, "onAdDisplayed");
            Log.d(TAG, "Revenue = " + maxAd.getRevenue());
            Log.d(TAG, "RevenuePrecision = " + Math.round(maxAd.getRevenue()));
            Log.d(TAG, "Format = " + maxAd.getFormat().getLabel().toLowerCase(Locale.ROOT));
            Log.d(TAG, "UnitId = " + maxAd.getAdUnitId());
            Log.d(TAG, "DspName = " + maxAd.getDspName());
            Log.d(TAG, "NativeAd = " + maxAd.getNativeAd());
            Log.d(TAG, "NetworkName = " + maxAd.getNetworkName().toLowerCase(Locale.ROOT));
            // Revenue is rounded to a whole int before reporting, so 0.4 becomes 0 and 1.6 becomes
            // 2. Format and network labels are lower-cased with the root locale so they don't
            // change with the device language.
            MissionManager.reportAdVideoPlay(maxAd.getFormat().getLabel().toLowerCase(Locale.ROOT)
                    , maxAd.getAdUnitId()
                    , (int) Math.round(maxAd.getRevenue())
                    , maxAd.getNetworkName().toLowerCase(Locale.ROOT));

        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            SdkListeners.getAdCallback().onAdClosed(true);
            // Starting the next load as soon as the ad closes keeps an ad ready for the following
            // showAd.
            rewardedAd.loadAd();
            Log.d(TAG, "onAdHidden");
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            SdkListeners.getAdCallback().onAdClicked();
            Log.d(TAG, "onAdClicked");
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError maxError) {
            retryCount ++;
            // The delay doubles per failure and is capped at 2^6 seconds: retryCount 1 waits 2 s,
            // 3 waits 8 s, and 6 or more waits 64 s.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
            // The no-argument Handler posts the retry to the looper of the thread that delivers
            // this callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rewardedAd.loadAd();
                }
            }, delayMillis);
            if(SdkListeners.getAdCallback() != null) {
                SdkListeners.getAdCallback().onLoadFailed();
            }
            Log.d(TAG, "onAdLoadFailed");
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            SdkListeners.getAdCallback().onPlayFailed();
            // A fresh load follows a display failure so that a later showAd has an ad to show.
            rewardedAd.loadAd();
            Log.d(TAG, "onAdDisplayFailed");
        }

        @Override
        public void onRewardedVideoStarted(MaxAd maxAd) {
            SdkListeners.getAdCallback().onPlayStart();
            Log.d(TAG, "onRewardedVideoStarted");
            // Reports with code 3 when the video starts and code 4 when the user is rewarded. Both
            // reports carry the scene last passed to showAd and the ad revenue as a float.
            StatsReporter.reportAd(sceneId, "RewardedVideo",
                    3, 1, "applovin", (float) maxAd.getRevenue());
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd maxAd) {
            SdkListeners.getAdCallback().onPlayEnd();
            Log.d(TAG, "onRewardedVideoCompleted");
        }

        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
            SdkListeners.getAdCallback().onReward(maxAd.getRevenue(), "USD");
            Log.d(TAG, "onUserRewarded = " + maxAd.getRevenue());
            // The reward is also passed to the lifecycle dispatcher as a USD purchase of the ad's
            // revenue, together with the unit id, the lower-cased network name and the placement.
            LifecycleDispatcher.getInstance().onAdRevenue("USD", maxAd.getRevenue(), maxAd.getAdUnitId() ,
                    maxAd.getNetworkName().toLowerCase(Locale.ROOT), maxAd.getPlacement());
            StatsReporter.reportAd(sceneId, "RewardedVideo",
                    4, 1, "applovin", (float) maxAd.getRevenue());
        }
    };
    /**
     * Creates the single instance on the first call. The second null check inside the lock on
     * FNContext.class stops two threads that both saw null from each creating one.
     */
    public static MaxRewardedManager getInstance() {
        if(instance == null){
            synchronized (FNContext.class){
                if(instance == null){
                    instance = new MaxRewardedManager();
                }
            }
        }
        return instance;
    }
    /**
     * A second call reuses the existing ad and only starts another load. Without the FN_MAX_REWARD
     * meta-data nothing is created, and showAd later logs an error and returns.
     */
    public void init() {
        Log.d(TAG, "init Max RewardedAd");
        if (rewardedAd != null) {
            rewardedAd.loadAd();
            return;
        }
        if(TextUtils.isEmpty(SystemInfo.getMetaDataValue("FN_MAX_REWARD"))){
            Log.d(TAG, "init Max RewardedAd: rewardAdUnitId is empty");
            return;
        }
        Log.d(TAG, "init Max RewardedAd:" + SystemInfo.getMetaDataValue("FN_MAX_REWARD"));
        // The ad is bound to whichever activity is on top when init runs.
        rewardedAd = MaxRewardedAd.getInstance( SystemInfo.getMetaDataValue("FN_MAX_REWARD")
                , FNContext.getInstance().getTopActivity() );
        rewardedAd.setListener(adListener);
        rewardedAd.loadAd();
    }
    public void showAd(String sceneId) {
        Log.d(TAG, "showAd: sceneId = " + sceneId);
        // The scene is stored before the null and ready checks, so even a call that shows nothing
        // changes the scene used by later reports.
        this.sceneId = sceneId;
        if (rewardedAd == null) {
            Log.e(TAG, "showAd: rewardedAd is null");
            return;
        }
        if ( rewardedAd.isReady() )
        {
            rewardedAd.showAd();
        }else {
            Log.d(TAG, "showAd: rewardedAd is not ready");
        }
    }
}
