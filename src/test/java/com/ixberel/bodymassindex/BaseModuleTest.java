/*
 * Robolectric tests of the base module as this app uses it. They cover the rate dialog and its
 * store link, and the back-press review counter. They also cover the app-open ad, banner placement
 * and the ad statuses held in StartAppAdsActivity's static fields, the crash-handler chain, the
 * splash's polling, a Facebook-ads screen, and the share, remove-ads and back view actions. The
 * statuses are static and outlive each test, so resetAdStatuses sets all seven to -1 and saves a
 * user before every test. Two nested activity subclasses act as another app built on the base
 * module, with empty store and privacy URLs.
 */
package com.ixberel.bodymassindex;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.google.android.material.navigation.NavigationView;
import com.quanotra.basemodule.SplashScreenActivity;
import com.quanotra.basemodule.activities.AdPosition;
import com.quanotra.basemodule.activities.FacebookAdsActivity;
import com.quanotra.basemodule.activities.StartAppAdsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import logs.LogEntry;
import prefs.PrefsHelper;
import prefs.ReviewState;
import remote.RemoteLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rating, the app-open ad, ads on screens, the crash handler, and the base module's activities
 * for other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseModuleTest {
    /**
     * The Robolectric application serves both as the preferences context and for resolving
     * resource strings.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void resetAdStatuses() {
        // -1 is the value the tests read as not set; several assertions expect it again after a
        // screen finishes.
        StartAppAdsActivity.admobAppOpenStatus = StartAppAdsActivity.admobInterstitialStatus = -1;
        StartAppAdsActivity.admobNativeStatus = StartAppAdsActivity.fbBannerStatus = -1;
        StartAppAdsActivity.fbInterstitialStatus = StartAppAdsActivity.fbNativeStatus = -1;
        StartAppAdsActivity.fbRewardStatus = -1;
        // The user is saved before any activity in a test is built, so every screen starts from
        // the same registered profile.
        StartTest.saveUser(context);
    }

    private static String message(Dialog dialog) {
        // Reads the text of the dialog's android.R.id.message view through MainScreenTest's
        // helper.
        return MainScreenTest.dialogText(dialog, android.R.id.message);
    }

    @Test
    public void rateDialogYesOpensTheStorePageAndMarksTheStoreVisited() {
        // The feedback item of the navigation drawer opens the rate dialog. Idling the looper lets
        // the dialog appear before it is read.
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        ShadowLooper.idleMainLooper();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals("Thank you for using 'BMI Calculator'. Please take a moment to rate it.", message(rate));
        ((androidx.appcompat.app.AlertDialog) rate).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // After the positive click, the next started activity carries this package's Play Store
        // page. That URL must equal getStoreUrl, and the store-visited flag now makes ReviewState
        // report reviewed.
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.ixberel.bodymassindex"), store.getData());
        assertEquals(store.getData().toString(), main.getStoreUrl());
        assertTrue(ReviewState.isReviewed(context));
    }

    @Test
    public void backOnHomeAsksForAReviewEveryFifthTimeUntilReviewed() {
        // Trace with the counter at 4: the first screen's back press raises it to 5 and finishes
        // without asking. On the next screen, back at 5 shows the rate dialog, resets the counter
        // to 1 and keeps the screen open. A second press then finishes.
        PrefsHelper.putInt(context, "REVIEW_TO_ASK", 4);
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(5, PrefsHelper.getInt(context, "REVIEW_TO_ASK", 0));

        main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Thank you for using"));
        assertEquals(1, PrefsHelper.getInt(context, "REVIEW_TO_ASK", 0));
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // Once the store is marked visited, back with the counter at 5 finishes at once and leaves
        // the counter at 5, so reviewed users are not asked again.
        PrefsHelper.putInt(context, "REVIEW_TO_ASK", 5);
        prefs.StorePrefs.setStoreVisited(context, true);
        main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(5, PrefsHelper.getInt(context, "REVIEW_TO_ASK", 0));
    }

    @Test
    public void freshMainScreenShowsTheAppOpenAdAndAReturnFromTheBackgroundDisablesIt() {
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        // Two seconds on the main looper are enough for the delayed app-open show. Status 3 and an
        // ad view in the latest dialog's content, described as "Ad " plus the app-open unit id,
        // confirm it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(3, StartAppAdsActivity.admobAppOpenStatus);
        FrameLayout ad = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("Ad " + context.getString(R.string.admob_app_open), ad.getChildAt(0).getContentDescription());

        // Reset by hand so that only a new showing could set the status again.
        StartAppAdsActivity.admobAppOpenStatus = -1;
        // Stopping and restarting the first screen acts as a return from the background. A main
        // screen built afterwards idles two seconds without showing the ad, so the status stays
        // -1.
        controller.pause().stop();
        controller.restart().resume();
        Robolectric.buildActivity(NavigationActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(-1, StartAppAdsActivity.admobAppOpenStatus);
    }

    @Test
    public void bannersGoWhereAdPositionSaysAndDestroyResetsTheStatuses() {
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Setup alone already shows the interstitial (status 3). The main screen uses the top
        // container, so the bottom one stays gone.
        assertEquals(3, StartAppAdsActivity.admobInterstitialStatus);
        assertEquals(View.VISIBLE, main.topAdContainer.getVisibility());
        assertEquals(View.GONE, main.bottomAdContainer.getVisibility());
        // Slot 1 puts the banner view, whose text is "Ad", into the top container and sets the
        // native status to 3. removeAdViews empties the container and hides it again.
        main.loadBannerAds(1);
        assertEquals("Ad", ((android.widget.TextView) main.topAdContainer.getChildAt(0)).getText().toString());
        assertEquals(3, StartAppAdsActivity.admobNativeStatus);
        main.removeAdViews();
        assertEquals(0, main.topAdContainer.getChildCount());
        assertEquals(View.GONE, main.topAdContainer.getVisibility());

        // Finishing the main screen resets the statuses it had set back to -1.
        main.finish();
        assertEquals(-1, StartAppAdsActivity.admobNativeStatus);
        assertEquals(-1, StartAppAdsActivity.admobInterstitialStatus);

        // Splash, intro and register use AdPosition.NONE, so neither container is visible on any
        // of them.
        for (Class<? extends StartAppAdsActivity> screen : List.of(SplashScreen.class, IntroActivity.class, RegisterActivity.class)) {
            StartAppAdsActivity activity = Robolectric.buildActivity(screen).setup().get();
            assertEquals(AdPosition.NONE, activity.adPosition);
            assertEquals(View.GONE, activity.topAdContainer.getVisibility());
            assertEquals(View.GONE, activity.bottomAdContainer.getVisibility());
        }
    }

    @Test
    public void crashHandlerLogsAnUncaughtExceptionAndHandsItOn() {
        List<Throwable> handedOn = new ArrayList<>();
        // The earlier default handler is kept and restored in finally, so later tests run with
        // Robolectric's own handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A recording handler is installed before any screen is built, so it is what their crash
        // handlers hand on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            // Both screens install a crash handler, yet the single-element list check requires the
            // exception to reach the recorder exactly once.
            Robolectric.buildActivity(RegisterActivity.class).setup();
            Robolectric.buildActivity(NavigationActivity.class).setup();
            // Cleared so the crash becomes the last logged entry. Its text must contain this test
            // method's name, which comes only from the exception's stack trace.
            RemoteLogger.sent().clear();
            IllegalStateException crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);
            LogEntry logged = RemoteLogger.sent().get(RemoteLogger.sent().size() - 1);
            assertEquals("Crash", logged.tag);
            assertTrue(logged.isError);
            assertTrue(logged.text.contains("crashHandlerLogsAnUncaughtExceptionAndHandsItOn"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Another app's splash with empty URLs and a navigation listener that does nothing, used to
     * exercise the base splash's own logic.
     */
    public static class OtherAppSplash extends SplashScreenActivity {
        @Override public String getAppName() { return "Other"; }
        @Override public String getStoreUrl() { return ""; }
        @Override public String getPrivacyPolicyUrl() { return ""; }
        @Override public void onDestinationChanged(NavController c, NavDestination d, Bundle a) { }
    }

    @Test
    public void splashPollsEveryTwoSecondsAndClosesWhenReadyOrAfterTheFifthCheck() {
        // With no ads ready, the back press does not close the splash: it is still open after 10
        // seconds and has finished by 12.
        OtherAppSplash splash = Robolectric.buildActivity(OtherAppSplash.class).setup().get();
        splash.onBackPressed();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());

        splash = Robolectric.buildActivity(OtherAppSplash.class).setup().get();
        // With the Facebook native and reward statuses at 1, one two-second step is enough for the
        // splash to close.
        StartAppAdsActivity.fbNativeStatus = StartAppAdsActivity.fbRewardStatus = 1;
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
    }

    public static class OtherAppScreen extends FacebookAdsActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Assigned before super.onCreate, ahead of anything the base class does there with the
            // position.
            adPosition = AdPosition.ON_BOTTOM;
            super.onCreate(savedInstanceState);
            // Called after super.onCreate, so the base activity is fully created before the
            // interstitial and banner are set up.
            initAds();
            initBannerAd();
            adsReady = true;
        }

        @Override public String getAppName() { return "Other"; }
        @Override public String getStoreUrl() { return ""; }
        @Override public String getPrivacyPolicyUrl() { return ""; }
        @Override public void onDestinationChanged(NavController c, NavDestination d, Bundle a) { }
    }

    @Test
    public void facebookBannerShowsOnTheFirstResumeAndGoesOnFinish() {
        OtherAppScreen screen = Robolectric.buildActivity(OtherAppScreen.class).setup().get();
        // After setup, the interstitial reports loaded and the banner is shown in the bottom
        // container with the text "Ad 1". Loading the interstitial again changes the banner's text
        // to "Ad 2".
        assertEquals(1, StartAppAdsActivity.fbInterstitialStatus);
        assertEquals(3, StartAppAdsActivity.fbBannerStatus);
        assertEquals(View.VISIBLE, screen.bottomAdContainer.getVisibility());
        assertEquals("Ad 1", ((android.widget.TextView) screen.bottomAdContainer.getChildAt(0)).getText().toString());
        screen.loadInterstitialAd();
        assertEquals("Ad 2", ((android.widget.TextView) screen.bottomAdContainer.getChildAt(0)).getText().toString());

        // Finishing resets both Facebook statuses to -1 and removes the banner from the container.
        screen.finish();
        assertEquals(-1, StartAppAdsActivity.fbBannerStatus);
        assertEquals(-1, StartAppAdsActivity.fbInterstitialStatus);
        assertEquals(0, screen.bottomAdContainer.getChildCount());
    }

    @Test
    public void viewActionsShareOpenTheStoreContentPageAndGoBack() {
        NavigationActivity main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // share wraps the share intent in a chooser, so the text is read from its EXTRA_INTENT
        // extra; the text must name the app in quotes.
        main.share(null);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("'BMI Calculator'"));
        // removeAds opens the same Play Store page as the rate dialog.
        main.removeAds(null);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.ixberel.bodymassindex"),
                shadowOf(main).getNextStartedActivity().getData());
        // With the counter at 5, the first back asks for a review and keeps the screen open, and
        // only the second back finishes it.
        PrefsHelper.putInt(context, "REVIEW_TO_ASK", 5);
        main.back(null);
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Thank you for using"));
        assertFalse(main.isFinishing());
        main.back(null);
        assertTrue(main.isFinishing());
    }
}
