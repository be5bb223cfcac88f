/*
 * Stand-in for the Appnext ad SDK: no ad network is reachable here. Nothing is initialised.
 */
package com.appnext.base;

import android.content.Context;

public class Appnext {

    public static void init(Context context) {
    }
}
