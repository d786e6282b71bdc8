package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for Facebook Audience Network's banner: a placeholder that reads "Ad" and the number
 * of the load; nothing is fetched.
 */
public class AdView extends TextView {
    private int loads;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x3B, 0x59, 0x98));
        setPadding(0, 24, 0, 24);
    }

    public void loadAd() {
        setText("Ad " + (++loads));
    }

    public void destroy() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }
}
