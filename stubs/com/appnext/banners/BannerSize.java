/*
 * Stand-in for the Appnext ad SDK's banner sizes.
 */
package com.appnext.banners;

public enum BannerSize {
    BANNER
}
