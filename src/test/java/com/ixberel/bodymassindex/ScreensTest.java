/*
 * Checks the screens reached from the main activity and the separate profile activity, after
 * StartTest.saveUser has stored the same sample user. open fires a drawer item, idles the looper
 * and returns the root view of the fragment the nav host now shows; text and shownResource then
 * read fields from that view. Picture picking is tested end to end. Storage permissions are
 * granted on the application, and the click must start a chooser for a result. A faked result with
 * a content URI must then be saved in the "profile pic" preference and kept as a persisted read
 * grant.
 */
package com.ixberel.bodymassindex;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.ixberel.bodymassindex.fragments.MyWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import prefs.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The BMI, tips and profile screens, ProfileActivity and the header picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The content URI the faked picker result hands back; checks compare its string form with the
     * stored preference.
     */
    private static final Uri PICTURE = Uri.parse("content://media/external/images/media/7");

    private NavigationActivity startMain() {
        return Robolectric.buildActivity(NavigationActivity.class).setup().get();
    }

    private static View open(NavigationActivity main, int menuId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(menuId, 0);
        ShadowLooper.idleMainLooper();
        // The nav host is found by id, and its child manager's primary navigation fragment is the
        // screen now shown. requireView fails the test if that fragment has no view yet.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.nav_host)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        return shown.requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void grant(String... permissions) {
        // Permissions are granted on the application, so they hold for every activity built
        // afterwards in the same test.
        shadowOf(context).grantPermissions(permissions);
    }

    private static int shownResource(ImageView view) {
        // Returns 0 for an empty image and otherwise the drawable resource id it was created from;
        // the checks compare this with R.drawable.user_default.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static Intent picked(Uri uri) {
        return new Intent().setData(uri);
    }

    /** Saved, and kept with the read grant alone: the picker grants no write. */
    private void assertPictureKept() {
        assertEquals(PICTURE.toString(), PrefsHelper.getString(context, "profile pic", ""));
        // Reads the first persisted grant, so the test depends on a pick having taken one just
        // before.
        UriPermission grant = context.getContentResolver().getPersistedUriPermissions().get(0);
        assertTrue(grant.isReadPermission() && !grant.isWritePermission());
    }

    @Test
    public void bmiComesFromTheSavedUserAndFollowsEdits() {
        StartTest.saveUser(context);
        NavigationActivity main = startMain();
        // The BMI screen is the start destination, so its views are reached through the activity's
        // root without opening a menu item.
        View bmi = main.findViewById(R.id.etBmi).getRootView();
        // Height 170 cm and weight 65 kg give 65 / 1.7² = 65 / 2.89 ≈ 22.49.
        assertEquals("22.49", text(bmi, R.id.etBmi));
        assertEquals(context.getString(R.string.msg_2), text(bmi, R.id.textView));
        assertEquals(56, ((SeekBar) bmi.findViewById(R.id.seekBar)).getProgress());

        ((EditText) bmi.findViewById(R.id.etWeight)).setText("80");
        // Weight 80 kg over the same 2.89 m² gives 27.68, recomputed as soon as the text changes,
        // with no button press.
        assertEquals("27.68", text(bmi, R.id.etBmi));
        ((EditText) bmi.findViewById(R.id.etHeight)).setText("160");
        // 80 / 1.6² = 80 / 2.56 = 31.25, which falls in the obese band.
        assertEquals("31.25", text(bmi, R.id.etBmi));
        assertEquals(context.getString(R.string.obese), text(bmi, R.id.textView));
    }

    @Test
    public void bmiCategoriesChangeAtTheirEdges() {
        StartTest.saveUser(context);
        View bmi = startMain().findViewById(R.id.etBmi).getRootView();
        EditText weight = bmi.findViewById(R.id.etWeight);
        ((EditText) bmi.findViewById(R.id.etHeight)).setText("200");
        // With height 200 cm the divisor is 4, so the weights sit on both sides of each boundary.
        // 73 kg is 18.25 and 74 kg is 18.5; 99 kg is 24.75 and 100 kg is 25; 119 kg is 29.75 and
        // 120 kg is 30; 159 kg is 39.75 and 160 kg is 40.
        String[][] cases = {{"73", "msg_1"}, {"74", "msg_2"}, {"99", "msg_2"}, {"100", "msg_3"},
                {"116", "msg_3"}, {"119", "msg_3"}, {"120", "obese"}, {"159", "obese"}, {"160", "extrem_obese"}};
        for (String[] c : cases) {
            weight.setText(c[0]);
            // The expected category is named by resource name and looked up at run time; the
            // failure message carries the weight that failed.
            int res = context.getResources().getIdentifier(c[1], "string", context.getPackageName());
            assertEquals(c[0] + " kg", context.getString(res), text(bmi, R.id.textView));
        }
    }

    @Test
    public void bmiFlagsTheFirstEmptyFieldWithoutASavedUser() {
        // No user is stored, so the fields start empty. Only age, the first field checked, gets an
        // error and the focus, while height stays unflagged.
        View bmi = startMain().findViewById(R.id.etBmi).getRootView();
        EditText age = bmi.findViewById(R.id.etAge);
        assertEquals("BMI is only for young adults", age.getError().toString());
        assertTrue(age.hasFocus());
        assertNull(((EditText) bmi.findViewById(R.id.etHeight)).getError());
    }

    private static void assertTipsPage(View page, String asset) {
        MyWebView webView = (MyWebView) page;
        assertEquals("file:///android_asset/" + asset, shadowOf(webView).getLastLoadedUrl());
        View.OnTouchListener touch = shadowOf(webView).getOnTouchListener();
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0);
        // The move drifts 200 px sideways and 350 px down from the down event at (100, 50).
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 400, 0);
        assertFalse(touch.onTouch(webView, down));
        // The listener lets single-finger moves through but rewrites their x back to the down
        // event's 100, keeping the y of 400, so there is no sideways pan.
        assertFalse(touch.onTouch(webView, move));
        assertEquals(100f, move.getX(), 0f);
        assertEquals(400f, move.getY(), 0f);
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // A move with two pointers is a pinch; the listener consumes it by returning true, so the
        // web view never zooms.
        MotionEvent pinch = MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        assertTrue(touch.onTouch(webView, pinch));
    }

    @Test
    public void gainWeightShowsItsPageWithoutZoomOrSidewaysPan() {
        StartTest.saveUser(context);
        assertTipsPage(open(startMain(), R.id.nav_gainWeight), "gainWeight.html");
    }

    @Test
    public void loseFatShowsItsPageWithoutZoomOrSidewaysPan() {
        StartTest.saveUser(context);
        assertTipsPage(open(startMain(), R.id.nav_losefat), "loseFat.html");
    }

    @Test
    public void profileScreenShowsTheUserEditsAndKeepsAPickedPicture() {
        StartTest.saveUser(context);
        NavigationActivity main = startMain();
        View profile = open(main, R.id.nav_view_profile);
        assertEquals("Ann", text(profile, R.id.tvNameValue));
        assertEquals("1.7m", text(profile, R.id.tvHeightValue));
        assertEquals("65kg", text(profile, R.id.tvWeightValue));
        assertEquals("Female", text(profile, R.id.tvGenderValue));
        assertEquals(R.drawable.user_default, shownResource(profile.findViewById(R.id.iv_pic)));

        profile.findViewById(R.id.btn_edit).performClick();
        // Edit opens RegisterActivity, which shows the stored user for editing.
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With both storage permissions granted, a tap on the picture starts a chooser for a
        // result.
        profile.findViewById(R.id.iv_pic).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's result is faked as RESULT_OK with the picture's URI as data.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, picked(PICTURE));
        assertPictureKept();

        // A freshly built activity reads the stored URI back, so its profile picture is no longer
        // the default drawable.
        View later = open(startMain(), R.id.nav_view_profile);
        assertNotEquals(R.drawable.user_default, shownResource(later.findViewById(R.id.iv_pic)));
    }

    @Test
    public void profilePickerAsksForStoragePermissionsAndIgnoresCancelledPicks() {
        StartTest.saveUser(context);
        NavigationActivity main = startMain();
        View profile = open(main, R.id.nav_view_profile);
        profile.findViewById(R.id.iv_pic).performClick();
        // Without the permissions, the first intent started for a result is not the chooser, and
        // the requested permissions begin with WRITE_EXTERNAL_STORAGE.
        assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.iv_pic).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled result is ignored even though it carries a URI, so the preference keeps its
        // empty default.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_CANCELED, picked(PICTURE));
        assertEquals("", PrefsHelper.getString(context, "profile pic", ""));
    }

    @Test
    public void profileActivityShowsTheUserAndKeepsAPickedPicture() {
        StartTest.saveUser(context);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("ann@example.com", ((TextView) profile.findViewById(R.id.tvEmailValue)).getText().toString());
        // The age of 30 from the saved user is shown as plain text.
        assertEquals("30", ((TextView) profile.findViewById(R.id.tvAgeValue)).getText().toString());
        profile.findViewById(R.id.btn_edit).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.iv_pic).performClick();
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        // An OK result whose intent has no data stores nothing; only the second pick, which
        // carries a URI, is kept.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertEquals("", PrefsHelper.getString(context, "profile pic", ""));
        profile.findViewById(R.id.iv_pic).performClick();
        chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, picked(PICTURE));
        assertPictureKept();
    }

    @Test
    public void headerPictureNeedsStoragePermissionsAndReloadsOnResumeWithAllFour() {
        StartTest.saveUser(context);
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        NavigationActivity main = controller.get();
        ImageView header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.iv_pic);
        header.performClick();
        ShadowLooper.idleMainLooper();
        // Without storage permissions the header tap only shows a toast and starts nothing.
        assertEquals("Permission required", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        header.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, picked(PICTURE));
        assertPictureKept();

        // Resetting the header to the default drawable lets the checks below see whether resuming
        // reloads the stored picture.
        header.setImageResource(R.drawable.user_default);
        controller.pause().resume();
        // With only the two storage permissions granted, resuming leaves the default in place.
        assertEquals(R.drawable.user_default, shownResource(header));
        grant(Manifest.permission.INTERNET, Manifest.permission.CAMERA);
        controller.pause().resume();
        // Once INTERNET and CAMERA are also granted, resuming loads the stored picture into the
        // header.
        assertNotEquals(R.drawable.user_default, shownResource(header));
    }
}
