/*
 * Ad kinds that SdkListener.onShowAd receives as its AdType argument.
 */
package com.fensatec;

public enum AdType {
    RewardVideo,
    Interstitial,
}
