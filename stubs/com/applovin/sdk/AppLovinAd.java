/*
 * Stand-in for the AppLovin ad SDK's ad; the stand-in never delivers one.
 */
package com.applovin.sdk;

public interface AppLovinAd {
}
