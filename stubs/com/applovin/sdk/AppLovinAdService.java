/*
 * Stand-in for the AppLovin ad SDK's ad service: a network with no ad to give. Every load answers
 * failedToReceiveAd on the main thread after the call returns, as a network SDK does.
 */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    /** The code a network gives when it has no ad to fill the request. */
    public static final int NO_FILL = 204;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.failedToReceiveAd(NO_FILL);
            }
        });
    }
}
