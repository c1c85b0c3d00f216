/*
 * Runs one Robolectric test from a plain main method and turns its outcome into an exit status.
 * main stores the output path in a system property, JUnitCore runs start in the same JVM, and
 * start reads the path back when it writes the image. start configures the device before it builds
 * the activity, lets the main looper run, then lays out and draws the window by hand.
 */
package ixvonix.pixlarsoft.com.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.StartScreen;

/**
 * Starts the app on Robolectric, the Android host here: the launcher activity on a device with
 * GLES 2, and writes a PNG of its screen to the path given. It does the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    public static void main(String[] args) {
        // The test method takes no arguments, so the path reaches it through this property; with
        // no argument, args[0] throws before anything runs.
        System.setProperty("start.screenshot", args[0]);
        boolean started = new JUnitCore().run(StartExample.class).wasSuccessful();
        System.out.println(started ? "start screen written to " + args[0] : "the app did not start");
        System.exit(started ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartScreen screen = Robolectric.buildActivity(StartScreen.class, launch).setup().get();
        // Two seconds of looper time let work posted during start-up run before the screen is
        // captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View decor = screen.getWindow().getDecorView();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // The view is measured and laid out to the full display by hand, so it has the display's
        // size when drawn; a 480 by 800 display gives a 480 by 800 bitmap.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream(System.getProperty("start.screenshot"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
