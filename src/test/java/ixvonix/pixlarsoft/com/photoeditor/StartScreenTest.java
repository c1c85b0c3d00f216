/*
 * Covers the start screen: picking the newest stored image and handing its path to the editor and
 * to share, showing an image it is opened with, closing on input that is no image, and showing the
 * image the editor returns. The editor is opened from the captured intent, so each handoff is
 * checked from both ends.
 */
package ixvonix.pixlarsoft.com.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.StartScreen;

public class StartScreenTest extends AppTest {

    /**
     * A null-safe version of EditorTest.shown, because these views may be empty.
     */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void launchHandsTheNewestImageToTheEditorAndToShare() throws Exception {
        // The image stored with the larger second argument, 2000 over 1000, is the one the screen
        // must hand on.
        storeImage("older.jpg", 1000L, Color.GREEN);
        String newest = storeImage("newest.jpg", 2000L, Color.BLUE);
        StartScreen screen = launch();

        tap(screen.findViewById(R.id.iv_photo));
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(newest, edit.getData().getPath());
        // Opening the captured intent shows the path points at an image the editor can read.
        MainActivity editor = openEditor(edit);
        assertFalse("the editor opens the image", editor.isFinishing());

        tap(screen.findViewById(R.id.iv_image_show));
        assertEquals(newest, shadowOf(screen).getNextStartedActivityForResult().intent.getData().getPath());

        tap(screen.findViewById(R.id.iv_share));
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals(Uri.fromFile(new File(newest)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anImageItIsOpenedWithShowsScaled() throws Exception {
        File photo = jpeg("view.jpg", 600, 300, Color.BLUE, ExifInterface.ORIENTATION_NORMAL);
        StartScreen screen = Robolectric.buildActivity(StartScreen.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo))).setup().get();
        ImageView image = (ImageView) screen.findViewById(R.id.iv_image_show);
        // The wait ends on either outcome, so a failed load fails the assertions rather than the
        // wait.
        waitFor(() -> shown(image) != null || screen.isFinishing());

        // the longer side is scaled to two thirds of the screen's width
        int resolution = (int) (app.getResources().getDisplayMetrics().widthPixels / 1.5);
        assertEquals(resolution, shown(image).getWidth());
        assertEquals(resolution / 2, shown(image).getHeight());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFileThatIsNoImageClosesTheScreen() throws Exception {
        File text = new File(app.getCacheDir(), "notes.txt");
        try (FileWriter out = new FileWriter(text)) {
            out.write("no image");
        }
        StartScreen screen = Robolectric.buildActivity(StartScreen.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(text))).setup().get();
        waitFor(screen::isFinishing);
        assertEquals("Unsupported media file.", ShadowToast.getTextOfLatestToast());

        // a media row that is gone
        ShadowToast.reset();
        StartScreen gone = Robolectric.buildActivity(StartScreen.class, new Intent(Intent.ACTION_VIEW,
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999"))).setup().get();
        waitFor(gone::isFinishing);
        assertEquals("Unsupported media file.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneReturnsTheSavedImageWhichTheStartScreenShows() throws Exception {
        storeImage("photo.jpg", 1000L, Color.BLUE);
        StartScreen screen = launch();
        tap(screen.findViewById(R.id.iv_photo));
        org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        MainActivity editor = openEditor(edit.intent);

        tap(editor.findViewById(R.id.pic_done_layout));
        assertTrue(editor.isFinishing());
        // The same result code is fed back to the start screen below.
        assertEquals(9, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        File saved = new File(result.getData().getPath());
        assertTrue(saved.getPath(), saved.isFile() && saved.getParentFile().getName().equals("PhotoEditor"));

        ImageView image = (ImageView) screen.findViewById(R.id.iv_image_show);
        // Nothing is shown before the result arrives, so the image checked later comes from the
        // result.
        assertEquals(null, shown(image));
        // Delivers the editor's result against the original request intent.
        shadowOf(screen).receiveResult(edit.intent, 9, result);
        // Robolectric's MediaStore decodes no file, so only that a picture shows is seen here
        assertTrue(shown(image) != null);
        tap(screen.findViewById(R.id.iv_share));
        assertEquals(result.getData(), shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
