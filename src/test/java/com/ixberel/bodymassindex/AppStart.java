/*
 * Robolectric run of the app's start-up path. It creates the androidx startup provider and sets up
 * the splash activity, then advances the main looper one second. It then starts whichever activity
 * the splash launched, using the same intent. The reached screen is measured, laid out and drawn
 * at 1080 by 1920 into a bitmap and written as a PNG, and both class names are printed.
 */
package com.ixberel.bodymassindex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start: BMIApplication, then the launcher activity as Android starts them; lets the
 * splash route, prints the screen it reached and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Runs the androidx startup initializers first, as the provider would at process start,
        // under the authority derived from the app's package.
        Robolectric.buildContentProvider(InitializationProvider.class).create("com.ixberel.bodymassindex.androidx-startup");
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // One second lets the splash's delayed routing run. If it has started nothing by then,
        // next is null and the following lines throw.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        // The class comes from the intent's component, so the test follows whatever screen the
        // splash chose. Passing next also hands that screen its extras.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        ShadowLooper.idleMainLooper();
        Activity screen = controller.get();
        System.out.println("Started " + splash.getLocalClassName() + ", reached " + screen.getLocalClassName());
        View root = screen.getWindow().getDecorView();
        // The decor view is sized by hand with exact specs and laid out to match, so the view tree
        // fits the 1080 by 1920 bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist or
        // FileOutputStream throws. The quality value has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
