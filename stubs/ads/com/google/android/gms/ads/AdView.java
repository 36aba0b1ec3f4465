/*
 * Stand-in for the Google Mobile Ads banner view, which no registry here serves. It is a plain
 * View that keeps its place in the layout; it shows no ad and only logs what was asked.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd");
    }
}
