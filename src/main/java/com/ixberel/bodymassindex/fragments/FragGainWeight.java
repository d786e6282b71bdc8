/*
 * Shows a local HTML page from the app's assets in the layout's web view and filters its touches
 * so the page cannot zoom or move sideways.
 */
package com.ixberel.bodymassindex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixberel.bodymassindex.R;

import base.BaseFragment;

public class FragGainWeight extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gain_weight, container, false);
        final MyWebView webView = root.findViewById(R.id.wvGainWeight);
        webView.loadUrl("file:///android_asset/gainWeight.html");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOnTouchListener(new View.OnTouchListener() {
            // Horizontal position of the latest ACTION_DOWN, reused for every later event of the
            // same gesture.
            float startX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Multi-touch is consumed so the page cannot be zoomed
                if (event.getPointerCount() > 1) {
                    return true;
                }
                // Pins the touch to its starting x to block horizontal scrolling
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        // Example: a drag from x=120 to x=300 reaches the page as a drag that
                        // stays at x=120, so only its y changes.
                        event.setLocation(startX, event.getY());
                        webView.performClick();
                        break;
                }
                // Returning false lets the web view still handle the adjusted event, so vertical
                // scrolling and taps keep working.
                return false;
            }
        });

        return root;
    }
}
