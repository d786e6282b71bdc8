/*
 * Covers the launch path and registration. The splash screen picks the intro, registration or main
 * screen from two stored boolean flags. The intro page's OK button sets its flag and moves on, and
 * RegisterActivity validates, stores and edits the user. saveUser is the shared fixture the other
 * test classes call first. It stores one sample user through UserInfoLoader, sets both flags and
 * keeps a Gson copy under "user obj", so any activity built afterwards behaves as for a registered
 * user.
 */
package com.ixberel.bodymassindex;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import data.UserInfoLoader;
import model.UserInfo;
import prefs.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash's routing, the intro page and registration.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static UserInfo saveUser(Context context) {
        UserInfo user = new UserInfo();
        user.setName("Ann");
        user.setEmail("ann@example.com");
        user.setAge(30);
        user.setHeight(170);
        user.setWeight(65);
        // Gender code 2 is shown as "Female" on the register and profile screens, and a male
        // choice is saved as 1.
        user.setGender(2);
        new UserInfoLoader(context).saveUser(user);
        PrefsHelper.putBoolean(context, "intro", true);
        PrefsHelper.putBoolean(context, "register", true);
        // The same user is also stored as JSON; RegisterActivity writes this copy too, as the
        // register test checks.
        PrefsHelper.putString(context, "user obj", new Gson().toJson(user));
        return user;
    }

    private String splashRoute() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // At 900 ms nothing has started yet. The further 100 ms crosses the one-second delay,
        // after which the splash has started its target and is finishing.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashRoutesByTheStoredFlagsAfterOneSecond() {
        // With no flags stored the splash opens the intro. Setting "intro" moves it to
        // registration, and also setting "register" moves it to the main screen.
        assertEquals(IntroActivity.class.getName(), splashRoute());
        PrefsHelper.putBoolean(context, "intro", true);
        assertEquals(RegisterActivity.class.getName(), splashRoute());
        PrefsHelper.putBoolean(context, "register", true);
        assertEquals(NavigationActivity.class.getName(), splashRoute());
    }

    private static void clickOk(IntroActivity intro) throws Exception {
        // The intro page is a local asset whose OK button calls a JavaScript interface registered
        // as "ok". The test calls that interface's performClick directly instead of running the
        // page's script.
        ShadowWebView webView = shadowOf((android.webkit.WebView) intro.findViewById(R.id.wvIntro));
        assertEquals("file:///android_asset/intro.html", webView.getLastLoadedUrl());
        Object ok = webView.getJavascriptInterface("ok");
        Method performClick = ok.getClass().getMethod("performClick");
        // setAccessible lets the reflective call pass even when the interface object's class is
        // not public.
        performClick.setAccessible(true);
        performClick.invoke(ok);
        // The click's follow-up work runs on the main looper, so the looper is idled before the
        // results are checked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void introPageStoresTheFlagOpensRegisterAndNeverShowsTwice() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        clickOk(intro);
        assertTrue(PrefsHelper.getBoolean(context, "intro", false));
        assertEquals(RegisterActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Once the flag is stored, a new intro activity finishes during setup instead of showing
        // the page again.
        assertTrue(Robolectric.buildActivity(IntroActivity.class).setup().get().isFinishing());
    }

    @Test
    public void introOpensTheMainScreenForARegisteredUser() throws Exception {
        saveUser(context);
        // Clears only the intro flag, so the user is still registered when OK is pressed.
        PrefsHelper.putBoolean(context, "intro", false);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).create().start().get();
        clickOk(intro);
        assertEquals(NavigationActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerSavesTheUserAndOpensTheMainScreen() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.etName, "Bob");
        // A mixed-case address with a hyphen and a subdomain must be accepted.
        type(register, R.id.etEmail, "Bob@mail-2.Example.com");
        type(register, R.id.etAge, "40");
        type(register, R.id.etHeight, "180");
        type(register, R.id.etWeight, "81");
        ((RadioGroup) register.findViewById(R.id.radioGroup)).check(R.id.radiobtnMale);
        // Checking the radio button writes the chosen gender's name into the gender field.
        assertEquals("Male", ((EditText) register.findViewById(R.id.etChoosedGender)).getText().toString());
        ((Button) register.findViewById(R.id.btn_submit)).performClick();

        UserInfo saved = new UserInfoLoader(context).loadUser();
        assertEquals("Bob", saved.getName());
        assertEquals(180, saved.getHeight());
        // Male is stored as gender 1.
        assertEquals(1, saved.getGender());
        assertTrue(PrefsHelper.getBoolean(context, "register", false));
        // The Gson copy of the user is refreshed too and carries the new weight.
        assertEquals(81, new Gson().fromJson(PrefsHelper.getString(context, "user obj", ""), UserInfo.class).getWeight());
        assertEquals(NavigationActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerShowsASavedUserForEditing() {
        saveUser(context);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("Profile", register.getTitle().toString());
        assertEquals("ann@example.com", ((EditText) register.findViewById(R.id.etEmail)).getText().toString());
        assertEquals("170", ((EditText) register.findViewById(R.id.etHeight)).getText().toString());
        assertEquals("Female", ((EditText) register.findViewById(R.id.etChoosedGender)).getText().toString());
    }

    @Test
    public void registerFlagsTheFirstBadFieldInOrderThenAsksForGender() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Button submit = register.findViewById(R.id.btn_submit);
        int[] fields = {R.id.etName, R.id.etEmail, R.id.etAge, R.id.etHeight, R.id.etWeight};
        String[] values = {"Bob", "bob@example.com", "30", "180", "81"};
        // The address has no top-level domain, so the email field is flagged on the second click
        // even though it is not empty.
        type(register, R.id.etEmail, "bob@example");
        // Each click must flag field i and give it focus, which proves the earlier fields now
        // pass. The field is then filled so the next click moves on.
        for (int i = 0; i < fields.length; i++) {
            submit.performClick();
            EditText field = register.findViewById(fields[i]);
            assertTrue(field.getError() != null && field.hasFocus());
            type(register, fields[i], values[i]);
        }
        submit.performClick();
        // With every text field valid, a missing gender is reported by toast, and the user is not
        // marked as registered.
        assertEquals("Select gender", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsHelper.getBoolean(context, "register", false));
    }

    @Test
    public void registerMarksAgesOutsideEighteenToFortyFive() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText age = register.findViewById(R.id.etAge);
        age.setText("5");
        // A one-digit value gets no error, while 17 and 46, outside 18 to 45, are flagged.
        assertNull(age.getError());
        age.setText("17");
        assertEquals("MinAge limit 18", age.getError().toString());
        // Clearing the text and the error first makes sure the check on 30 sees only the new
        // value.
        age.setText(null);
        age.setError(null);
        age.setText("30");
        assertNull(age.getError());
        age.setText("46");
        assertEquals("MaxAge limit 45", age.getError().toString());
    }
}
