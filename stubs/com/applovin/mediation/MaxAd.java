/* Stand-in for AppLovin MAX's MaxAd: what the listeners learn about a loaded or shown ad. */
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getDspName();

    double getRevenue();

    String getPlacement();

    MaxNativeAd getNativeAd();
}
