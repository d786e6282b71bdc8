/*
 * Drives the main navigation screen through Robolectric. A user is saved before each test, so the
 * activity opens on its BMI start screen with a filled drawer header. Tests act through the drawer
 * menu via select, which fires a menu item and then idles the main looper. That way the navigation
 * change has finished before titles, fragments or started intents are checked. setOnline and
 * dialogText are package-level helpers that UtilsTest also uses: one fakes the connectivity state
 * and the other reads a view out of a showing dialog.
 */
package com.ixberel.bodymassindex;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's drawer, header, menu actions and back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private NavigationActivity main;

    /**
     * Replaces the capabilities of the active network. Online adds both INTERNET and VALIDATED,
     * and offline leaves the set empty, so a later call can flip the state either way.
     */
    static void setOnline(Context context, boolean online) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** A text of a showing dialog. */
    static String dialogText(Dialog dialog, int id) {
        // Fails first when the dialog is not on screen, so a dismissed dialog cannot pass by its
        // text alone.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Before
    public void startMainScreen() {
        // The user must be stored before the activity is built, because the header and the first
        // screen are filled from storage during setup.
        StartTest.saveUser(context);
        main = Robolectric.buildActivity(NavigationActivity.class).setup().get();
    }

    private NavController nav() {
        return Navigation.findNavController(main, R.id.nav_host);
    }

    private void select(int menuId) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(menuId, 0);
        // Menu actions lead to navigation work queued on the main looper; idling here lets each
        // action finish before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    private Fragment shownFragment() {
        // The nav host's primary navigation fragment is the fragment of the current destination.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void headerShowsTheSavedUser() {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertEquals("Ann", ((TextView) drawer.getHeaderView(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("ann@example.com", ((TextView) drawer.getHeaderView(0).findViewById(R.id.tv_email)).getText().toString());
        assertEquals("Your BMI", main.getTitle().toString());
    }

    @Test
    public void menuOpensEachScreenWithItsTitleAndBackGoesUpTheGraph() {
        select(R.id.nav_gainWeight);
        assertEquals("Gain weight", main.getTitle().toString());
        assertEquals("FragGainWeight", shownFragment().getClass().getSimpleName());
        select(R.id.nav_losefat);
        assertEquals("Lose fat", main.getTitle().toString());
        select(R.id.nav_view_profile);
        assertEquals("Profile", main.getTitle().toString());
        assertEquals("FragProfile", shownFragment().getClass().getSimpleName());

        // Back from Profile returns straight to the BMI destination, not to Lose fat or Gain
        // weight, and a second back then finishes the activity.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.nav_mnu_bmi_calculation, nav().getCurrentDestination().getId());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareOpensTheChooserWithTheShareText() {
        select(R.id.nav_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent as its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Check out this app!\nTry 'BMI Calculator'."));
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.ixberel.bodymassindex"));
    }

    @Test
    public void moreAppsOpensTheDeveloperPageOnlineAndTheOfflineDialogOtherwise() {
        // With no vendor id stored, the developer page uses its default id, as the store link test
        // in UtilsTest also shows.
        setOnline(context, true);
        select(R.id.nav_moreByNg);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Sample Studio"), store.getData());

        setOnline(context, false);
        select(R.id.nav_mnu_bmi_calculation);
        select(R.id.nav_moreByNg);
        // Offline, no activity is started and the dialog titled "No network" is shown instead.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals("No network", dialogText(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));
    }
}
