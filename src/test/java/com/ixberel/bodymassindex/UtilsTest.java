/*
 * Tests the helpers under app.util and related packages against a plain AppCompatActivity built
 * before each test. Before that, the list of entries RemoteLogger has recorded is cleared. Many
 * checks read that list through lastSent, since logging, errors and failed fetches all report
 * there. Work that finishes on other threads, such as AsyncRunner calls, the advertising id fetch
 * and Volley requests, is awaited with waitFor. Two tests touch shared static state: the Build
 * brand is restored afterwards, and the AdvertId singleton is reset before use.
 */
package com.ixberel.bodymassindex;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.customview.view.AbsSavedState;

import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import app.state.ExtendableSavedState;
import app.text.MessageException;
import app.util.AdvertId;
import app.util.AppUtils;
import app.util.AsyncRunner;
import app.util.DateUtils;
import app.util.Dialogs;
import app.util.RequestManager;
import app.util.StoreLinks;
import logs.LogEntry;
import prefs.PrefsHelper;
import prefs.ReviewState;
import remote.RemoteLogger;
import update.UpdateInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The utilities in app.*.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // The remote log list outlives each test, so it is emptied first to make every count start
        // at zero.
        RemoteLogger.sent().clear();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static LogEntry lastSent() {
        // Fails with an index error when nothing has been sent.
        return RemoteLogger.sent().get(RemoteLogger.sent().size() - 1);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Sleeping gives background threads time to finish, and idling runs the callbacks they
            // posted to the main thread.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpToPxScalesByTheScreenDensity() {
        // xxhdpi is density 3, so 10 dp becomes 30 px.
        assertEquals(30f, AppUtils.dpToPx(10, context), 0f);
    }

    @Test
    public void signatureHashIsTheBase64Sha1OfTheFirstCertificate() throws Exception {
        // With no signatures the hash is null, and the failure is logged remotely under
        // "HashKeyError".
        assertNull(AppUtils.getSignatureHash(context));
        assertEquals("HashKeyError", lastSent().tag);

        byte[] cert = {1, 2, 3, 4};
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // Installs a one-certificate signature list on the package info the package manager
        // returns.
        info.signatures = new Signature[]{new Signature(cert)};
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(cert), Base64.DEFAULT);
        assertEquals(expected, AppUtils.getSignatureHash(context));
        // Base64.DEFAULT ends its output with a line break, and the hash keeps it.
        assertTrue(expected.endsWith("\n"));
    }

    @Test
    public void networkCountsOnlyWhenValidatedAndTheOfflineDialogShowsOnlyOffline() {
        MainScreenTest.setOnline(context, true);
        assertTrue(AppUtils.isNetworkAvailable(context));
        // Online, showOfflineDialog returns false and shows no dialog; offline it returns true and
        // shows the "No network" dialog.
        assertFalse(AppUtils.showOfflineDialog(activity));
        assertNull(ShadowDialog.getLatestDialog());

        MainScreenTest.setOnline(context, false);
        assertFalse(AppUtils.isNetworkAvailable(context));
        assertTrue(AppUtils.showOfflineDialog(activity));
        assertEquals("No network", MainScreenTest.dialogText(ShadowDialog.getLatestDialog(), androidx.appcompat.R.id.alertTitle));
    }

    @Test
    public void logsGoRemoteOnlyWhenAskedAndExceptionsAsOneEntryOfAllFrames() {
        // With the remote flag false the entry stays local, so nothing is recorded.
        AppUtils.log(context, false, "Local", "only here", false);
        assertTrue(RemoteLogger.sent().isEmpty());
        AppUtils.logEvent(context, true, "Event", "sent");
        assertEquals("Event", lastSent().tag);
        // Events sent remotely are recorded with isError set.
        assertTrue(lastSent().isError);

        Exception ex = new Exception("x");
        // An exception goes remote even with the flag false, so the count reaches 2. Its text
        // holds one line per stack frame, top frame first.
        AppUtils.logException(context, false, "Ex", ex);
        assertEquals(2, RemoteLogger.sent().size());
        String[] frames = lastSent().text.split("\n");
        assertEquals(ex.getStackTrace().length, frames.length);
        assertEquals(ex.getStackTrace()[0].toString(), frames[0]);
    }

    @Test
    public void logAndNotifyToastsOnlyOnAListedTestDevice() {
        AppUtils.logAndNotify(activity, "Tag", "text", false);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());

        // The toast appears only once the stored device id matches a listed test device, and its
        // text puts a fixed prefix before the tag.
        PrefsHelper.putString(context, "DIVICE_ID", "bd4e013c-935e-4d40-950a-c30a8917d9cf");
        AppUtils.logAndNotify(activity, "Tag", "text", false);
        ShadowLooper.idleMainLooper();
        assertEquals("Bulls-Tag: text", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeLinksPointAtPlayOrBlackBerry() {
        // With no vendor id stored, the developer page uses a default id; a stored PLAY_VENDOR_ID
        // replaces it.
        assertEquals("https://play.google.com/store/apps/developer?id=Sample Studio", StoreLinks.developerPageUri(context).toString());
        PrefsHelper.putString(context, "PLAY_VENDOR_ID", "Ixberel");
        assertEquals("https://play.google.com/store/apps/developer?id=Ixberel", StoreLinks.developerPageUri(context).toString());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixberel.bodymassindex", StoreLinks.appPageUri(context).toString());

        String brand = Build.BRAND;
        // Build.BRAND is static and shared by every test, so the finally block puts the saved
        // value back.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "BlackBerry");
        try {
            PrefsHelper.putInt(context, "BB_VENDOR_ID", 7);
            PrefsHelper.putInt(context, "KEY_FREE_ID", 11);
            PrefsHelper.putInt(context, "KEY_PAID_ID", 12);
            // On this brand the links use numeric ids from the preferences. The vendor id serves
            // the developer and content pages, and the free app id serves the app page.
            assertEquals("http://appworld.blackberry.com/webstore/vendor/7", StoreLinks.developerPageUri(context).toString());
            assertEquals("http://appworld.blackberry.com/webstore/content/7", StoreLinks.bbContentUri(context).toString());
            assertEquals("http://appworld.blackberry.com/webstore/content/11", StoreLinks.appPageUri(context).toString());
            // With KEY_Free false the app page switches to the paid id, 12.
            PrefsHelper.putBoolean(context, "KEY_Free", false);
            assertEquals("http://appworld.blackberry.com/webstore/content/12", StoreLinks.appPageUri(context).toString());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
    }

    @Test
    public void dialogsShowErrorsRateAndUpdate() {
        // Across both calls exactly one entry reaches the remote log, and the latest toast holds
        // the second message.
        Dialogs.showError(activity, "");
        Dialogs.showError(activity, "Went wrong");
        ShadowLooper.idleMainLooper();
        assertEquals("Went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(1, RemoteLogger.sent().size());

        Dialogs.showRateDialog(activity);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate BMI Calculator", MainScreenTest.dialogText(rate, androidx.appcompat.R.id.alertTitle));
        // Declining the rating starts nothing and leaves the app not reviewed.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ReviewState.isReviewed(context));

        UpdateInfo info = new UpdateInfo();
        info.versionName = "2.0";
        info.downloadUrl = "https://example.com/bmi-2.0.apk";
        Dialogs.showUpdateDialog(activity, info);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version '2.0' is available. Update now?", MainScreenTest.dialogText(update, android.R.id.message));
        // Accepting the update opens its download URL and also marks the app as reviewed.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Uri.parse(info.downloadUrl), shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(ReviewState.isReviewed(context));

        Dialogs.dismissSafely(update);
        assertFalse(update.isShowing());
        // dismissSafely must return normally for null and for a dialog whose dismiss throws; the
        // test passes as long as no exception escapes.
        Dialogs.dismissSafely(null);
        Dialogs.dismissSafely(new Dialog(activity) {
            @Override
            public void dismiss() {
                throw new IllegalStateException("not attached");
            }
        });
    }

    @Test
    public void advertIdIsFetchedOnceInTheBackground() throws Exception {
        // Resets the singleton so a fetch started in an earlier test cannot count here; the next
        // call then creates the instance and starts the fetch.
        ReflectionHelpers.setStaticField(AdvertId.class, "instance", null);
        AdvertId advertId = AdvertId.getInstance(context);
        assertSame(advertId, AdvertId.getInstance(context));
        // This host has no Google Play services: the fetch fails, is logged and stores nothing.
        waitFor(() -> RemoteLogger.sent().stream().anyMatch(e -> e.tag.equals("AdvertError")));
        // The failure is logged exactly once even though getInstance was called twice.
        assertEquals(1, RemoteLogger.sent().stream().filter(e -> e.tag.equals("AdvertError")).count());
        assertNull(advertId.getStoredId(context));

        PrefsHelper.putString(context, "DIVICE_ID", "38400000-8cf0-11bd-b23e-10b96e40000d");
        // getStoredId reads the id back from the "DIVICE_ID" preference once one is stored.
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", advertId.getStoredId(context));
    }

    @Test
    public void asyncRunnerCallsOffTheMainThreadAndAnswersOnIt() throws Exception {
        List<String> seen = new ArrayList<>();
        AsyncRunner.Callback<String> callback = new AsyncRunner.Callback<String>() {
            @Override
            public void onStart() {
                seen.add("start on main: " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onResult(String result) {
                seen.add(result + " on main: " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        // Each step records whether it ran on the main thread.
        Callable<String> call = () -> "called on main: " + (Looper.myLooper() == Looper.getMainLooper());
        AsyncRunner.create().execute(call, callback);
        waitFor(() -> seen.size() == 2);
        // onStart runs on the main thread, the call runs on a background thread, and onResult runs
        // back on the main thread.
        assertEquals(List.of("start on main: true", "called on main: false on main: true"), seen);

        seen.clear();
        AsyncRunner runner = AsyncRunner.create();
        // A call that throws gets onStart but no onResult, and the same runner still serves the
        // next call. So three entries are expected: two starts and one result.
        runner.execute(() -> { throw new IllegalStateException("failed"); }, callback);
        runner.execute(() -> "next", callback);
        waitFor(() -> seen.size() == 3);
        assertEquals(List.of("start on main: true", "start on main: true", "next on main: true"), seen);
    }

    @Test
    public void requestManagerSharesOneQueueThatServesRequests() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "pong".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The same queue is returned whether an application or an activity context is passed.
            assertSame(RequestManager.getInstance().getQueue(context), RequestManager.getInstance().getQueue(activity));
            List<String> answers = new ArrayList<>();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ping";
            RequestManager.getInstance().add(activity, new StringRequest(url, answers::add, error -> answers.add("error " + error)));
            waitFor(() -> !answers.isEmpty());
            assertEquals(List.of("pong"), answers);
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void daysBetweenCountsWholeDaysTowardZero() {
        Date start = new Date(0);
        // 36 hours is 1.5 days and counts as 1. Reversed it is -1, not -2, so the count is cut
        // toward zero.
        assertEquals(1, DateUtils.daysBetween(start, new Date(36 * 3600 * 1000L)));
        assertEquals(-1, DateUtils.daysBetween(new Date(36 * 3600 * 1000L), start));
    }

    @Test
    public void extendableSavedStateComesBackWholeFromAParcel() {
        ExtendableSavedState state = new ExtendableSavedState(AbsSavedState.EMPTY_STATE);
        Bundle first = new Bundle();
        first.putString("k", "v");
        Bundle second = new Bundle();
        second.putInt("n", 2);
        state.states.put("first", first);
        state.states.put("second", second);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinding to the start lets the creator read what was just written.
        parcel.setDataPosition(0);
        ExtendableSavedState back = ExtendableSavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Both bundles come back under their keys with their values.
        assertEquals(2, back.states.size());
        assertEquals("v", back.states.get("first").getString("k"));
        assertEquals(2, back.states.get("second").getInt("n"));
    }

    @Test
    public void messageExceptionCarriesItsMessage() {
        assertEquals("bad input", new MessageException("bad input").getMessage());
    }
}
