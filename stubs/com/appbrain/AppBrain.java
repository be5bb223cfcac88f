/*
 * Stand-in for the AppBrain ad SDK: a network with no ad to give. showInterstitial answers false.
 */
package com.appbrain;

import android.content.Context;

public class AppBrain {

    private static final Ads ADS = new Ads();

    public static void init(Context context) {
    }

    public static Ads getAds() {
        return ADS;
    }

    public static class Ads {

        public boolean showInterstitial(Context context) {
            return false;
        }
    }
}
