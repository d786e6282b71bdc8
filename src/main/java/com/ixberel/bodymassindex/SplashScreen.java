/*
 * Splash screen with no ads that waits one second, then routes by two stored flags. If the intro
 * is read and the user is registered, it opens navigation; if the intro is read but the user is
 * not registered, it opens registration. An unread intro always leads to the intro screen,
 * whatever the registered flag. It finishes itself after starting the next screen.
 */
package com.ixberel.bodymassindex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quanotra.basemodule.activities.AdPosition;

import prefs.PrefsHelper;

public class SplashScreen extends AppMainActivity {

    private void navigateNext(boolean isIntroRead, boolean isUserRegistered) {
        Intent intent;
        if (isIntroRead && isUserRegistered) {
            intent = new Intent(getApplicationContext(), NavigationActivity.class);
        } else if (isIntroRead && !isUserRegistered) {
            intent = new Intent(getApplicationContext(), RegisterActivity.class);
        } else {
            intent = new Intent(SplashScreen.this, IntroActivity.class);
        }

        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adPosition = AdPosition.NONE;
        PrefsHelper.putBoolean(this, "APP_OPEN", false);
        removeAdViews();

        setContentView(R.layout.activity_splash_screen);

        boolean isIntroRead = PrefsHelper.getBoolean(this, "intro", false);
        boolean isUserRegistered = PrefsHelper.getBoolean(this, "register", false);
        Log.d("INTRO", isIntroRead + "");
        // Both flags are read once, before the delay, so changes made during that second are not
        // seen.
        new Handler(Looper.getMainLooper()).postDelayed(() -> navigateNext(isIntroRead, isUserRegistered), 1000);
    }
}
