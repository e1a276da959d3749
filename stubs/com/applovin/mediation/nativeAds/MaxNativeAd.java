/* Stand-in for AppLovin MAX's MaxNativeAd: only the type of MaxAd.getNativeAd (null for fullscreen ads). */
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
}
