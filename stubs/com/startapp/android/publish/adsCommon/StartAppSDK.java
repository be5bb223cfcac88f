/*
 * Stand-in for the StartApp ad SDK: no ad network is reachable here, so it only lets the app's
 * own code run. Nothing is initialised.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {

    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
