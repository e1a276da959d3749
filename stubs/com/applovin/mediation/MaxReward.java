/* Stand-in for AppLovin MAX's MaxReward: the amount and label granted by a rewarded ad. */
package com.applovin.mediation;

public interface MaxReward {
    int getAmount();

    String getLabel();
}
