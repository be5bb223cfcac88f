/*
 * Stand-in for the Appnext ad SDK's banner: an empty view that a layout can hold; a request
 * loads nothing, as a network with no ad to give.
 */
package com.appnext.banners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerSize(BannerSize size) {
    }

    public void setPlacementId(String placementId) {
    }

    public void loadAd(BannerAdRequest request) {
    }
}
