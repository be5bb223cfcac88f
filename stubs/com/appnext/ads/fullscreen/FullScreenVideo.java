/*
 * Stand-in for the Appnext ad SDK's full-screen video: like the interstitial stand-in, a network
 * with no ad to give.
 */
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.ads.interstitial.Interstitial;

public class FullScreenVideo extends Interstitial {

    public FullScreenVideo(Context context, String placementId) {
        super(context, placementId);
    }

    public void setBackButtonCanClose(boolean canClose) {
    }

    public void setOrientation(String orientation) {
    }
}
