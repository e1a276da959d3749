/*
 * Ad kinds that SdkListener.onShare receives as its AdType argument.
 */
package com.fensatec;

public enum AdType {
    RewardVideo,
    Interstitial,
}
