package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Google Mobile Ads SDK's ad view: a placeholder that reads "Ad"; nothing is
 * fetched.
 */
public class AdView extends TextView {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setPadding(0, 24, 0, 24);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        setContentDescription("Ad " + adUnitId);
    }
}
