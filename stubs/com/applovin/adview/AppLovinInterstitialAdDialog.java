/*
 * Stand-in for the AppLovin ad SDK's interstitial dialog: showing does nothing here.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    public void showAndRender(AppLovinAd ad) {
    }
}
