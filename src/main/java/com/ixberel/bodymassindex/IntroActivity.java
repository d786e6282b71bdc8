/*
 * Full-screen intro page with no ads, shown in a WebView from a bundled HTML asset. Script in the
 * page calls performClick on the object exposed as "ok". That marks the intro as read, then opens
 * the navigation screen for a registered user or the register screen otherwise. Because onResume
 * finishes the activity once the intro flag is set, coming back here from the register screen
 * closes it.
 */
package com.ixberel.bodymassindex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quanotra.basemodule.activities.AdPosition;

import prefs.PrefsHelper;

public class IntroActivity extends AppMainActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, replacing the top position set by the parent; removeAdViews
        // is then called to take ad views off this screen.
        adPosition = AdPosition.NONE;
        PrefsHelper.putBoolean(this, "APP_OPEN", false);
        removeAdViews();

        // The SDK level must be 30 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.layout_intro_activity);

        WebView wvIntro = findViewById(R.id.wvIntro);
        wvIntro.loadUrl("file:///android_asset/intro.html");
        wvIntro.getSettings().setJavaScriptEnabled(true);
        wvIntro.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick() {
                PrefsHelper.putBoolean(IntroActivity.this, "intro", true); // Read Intro only once
                // JavaScript interface methods are called off the UI thread, so routing and
                // starting activities are posted to the UI thread.
                runOnUiThread(() -> routeAfterIntro());
            }

            private void routeAfterIntro() {
                boolean registered = PrefsHelper.getBoolean(IntroActivity.this, "register", false);
                if (registered) {
                    // A registered user goes to the navigation screen after a 100 ms delay, and
                    // the intro finishes there. The register path leaves the intro open and relies
                    // on onResume to finish it.
                    new Handler(Looper.getMainLooper()).postDelayed(this::openNavigation, 100);
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
            }

            private void openNavigation() {
                Intent intent = new Intent(getApplicationContext(), NavigationActivity.class);
                startActivity(intent);
                finish();
            }
        }, "ok");
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isIntroRead = PrefsHelper.getBoolean(this, "intro", false);
        if (isIntroRead) {
            finish();
        }
    }
}
