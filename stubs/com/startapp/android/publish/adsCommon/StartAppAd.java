/*
 * Stand-in for the StartApp ad SDK: a network with no ad to give. Nothing loads, isReady and
 * showAd answer false, and no splash is shown.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd {

    public enum AdMode {
        VIDEO
    }

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }

    public void loadAd() {
    }

    public void loadAd(AdMode mode) {
    }

    public boolean isReady() {
        return false;
    }

    public boolean showAd() {
        return false;
    }
}
