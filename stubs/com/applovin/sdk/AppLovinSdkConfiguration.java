/* Stand-in for AppLovin's AppLovinSdkConfiguration: the value handed to the init listener. */
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
