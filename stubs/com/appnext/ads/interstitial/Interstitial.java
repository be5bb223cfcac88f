/*
 * Stand-in for the Appnext ad SDK's interstitial: a network with no ad to give. Nothing loads,
 * isAdLoaded answers false and showAd does nothing.
 */
package com.appnext.ads.interstitial;

import android.content.Context;

public class Interstitial {

    public Interstitial(Context context, String placementId) {
    }

    public void setMute(boolean mute) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void showAd() {
    }
}
