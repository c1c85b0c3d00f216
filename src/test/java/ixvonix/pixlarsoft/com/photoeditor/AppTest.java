/*
 * Base class for the app's Robolectric tests: before each test it prepares the device, and after
 * each it resets the static state of Parse and Picasso. In between, subclasses drive the app
 * through its helpers. The helpers build input images, start activities, run the main looper for
 * set amounts of virtual time and wait for background work within a wall-clock limit.
 */
package ixvonix.pixlarsoft.com.photoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.parse.Parse;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.StartScreen;

/** The device as the app needs it (GLES 2, mounted storage) and the steps the tests share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // Mounted storage is set so that code checking the storage state finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void resetParse() throws Exception {
        // Parse keeps its set-up in statics, and every test starts the application anew; its command
        // cache has nothing to close here
        java.lang.reflect.Field queue = Parse.class.getDeclaredField("eventuallyQueue");
        queue.setAccessible(true);
        queue.set(null, null);
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        // destroy is private, so it is reached by reflection; it leaves Parse without its set-up,
        // ready for the next test's application to initialise it.
        destroy.invoke(null);
    }

    @After
    public void resetPicasso() throws Exception {
        // Picasso's singleton would outlive this test's application, and Robolectric empties its
        // dispatcher's queue between tests: a load cut off there would hold back the same picture later
        java.lang.reflect.Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        // Picasso will not shut down the instance its singleton field holds, so the field is
        // cleared before shutdown is called.
        singleton.set(null, null);
        if (picasso != null) {
            picasso.shutdown();
        }
    }

    /** Runs the main looper, letting background tasks work, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // A wall-clock limit, since idleFor advances only virtual time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Checked before each round, so a condition that already holds returns at once, and a
            // stuck one fails with "timed out" after about 10 s.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                // The short real sleep lets background threads progress between rounds of looper
                // time.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A JPEG file of one colour, with the given EXIF orientation. */
    protected File jpeg(String name, int width, int height, int color, int exifOrientation) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // a mark in the top left corner shows which way the picture is turned
        for (int x = 0; x < width / 4; x++) {
            for (int y = 0; y < height / 4; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The orientation is added after the JPEG is saved, and saveAttributes rewrites the file,
        // since the compressed bitmap carries no orientation tag.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
        exif.saveAttributes();
        return file;
    }

    /** Puts an image into the device's media store, as the camera would; returns its file path. */
    protected String storeImage(String name, long dateTaken, int color) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        // dateTaken sets this image's place in the newest-first album.
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The row comes first; the image bytes are then written through the URI the insert
        // returned.
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The DATA column gives the file path the store chose for the row.
        try (android.database.Cursor c = app.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** Opens the editor on the image, as the start screen does, and waits until the image has loaded. */
    protected MainActivity openEditor(Intent intent) {
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The wait also ends when the editor finishes without loading, so such a test does not
        // time out.
        waitFor(() -> editor.isFinishing() || ((ViewGroup) editor.findViewById(R.id.btn_gallery)).getChildCount() > 0);
        return editor;
    }

    protected MainActivity openEditor(File image) {
        return openEditor(new Intent(app, MainActivity.class).setData(Uri.fromFile(image)));
    }

    /** Starts the app from the launcher: the start screen. */
    protected StartScreen launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(StartScreen.class, launcher).setup().get();
    }

    protected StartScreen startScreenOnTab(int tab) {
        StartScreen screen = launch();
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(tab);
        settle();
        return screen;
    }

    /** Taps a view, and lets the animations and tasks it starts run for a second. */
    protected static void tap(View view) {
        // performClick returns false when the view has no click listener, and that fails the test
        // here.
        assertTrue(view.performClick());
        settle();
    }

    protected static void settle() {
        // One second of virtual time on the main looper; nothing here waits on background threads.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    protected static <T extends Activity> T started(Class<T> type) {
        // Takes the next intent the app started and removes it from the queue; if nothing was
        // started, the test fails with "nothing started".
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("nothing started", next != null);
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
