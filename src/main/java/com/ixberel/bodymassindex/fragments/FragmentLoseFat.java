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

import androidx.fragment.app.Fragment;

import com.ixberel.bodymassindex.R;

public class FragmentLoseFat extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lose_fat, container, false);
        final MyWebView webView = root.findViewById(R.id.wvloseFat);
        webView.loadUrl("file:///android_asset/loseFat.html");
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
                        // Example: a drag from x=80 to x=250 reaches the page as a drag that stays
                        // at x=80, so only its y changes.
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
