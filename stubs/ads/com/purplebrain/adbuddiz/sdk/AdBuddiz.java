/*
 * Stand-in for the AdBuddiz interstitial SDK, which no registry here serves. It shows no ad and
 * only logs what was asked.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.util.Log;

public class AdBuddiz {

    public static void setPublisherKey(String key) {
        Log.i("AdBuddiz", "setPublisherKey");
    }

    public static void cacheAds(Activity activity) {
        Log.i("AdBuddiz", "cacheAds");
    }

    public static void showAd(Activity activity) {
        Log.i("AdBuddiz", "showAd");
    }
}
