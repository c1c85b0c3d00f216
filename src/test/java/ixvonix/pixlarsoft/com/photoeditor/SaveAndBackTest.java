/*
 * Exercises the editor's save menu, its share dialog and its back-key handling. Saving is checked
 * end to end: the JPEG on external storage, the copy the upload server writes under
 * target/uploads/junk, the analytics hits in the log, and the share intents each dialog row
 * starts. The back tests dispatch a full key press and then check whether a tool closes, the exit
 * dialog appears or the activity finishes.
 */
package ixvonix.pixlarsoft.com.photoeditor;

import static ixvonix.pixlarsoft.com.photoeditor.EditorTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

public class SaveAndBackTest extends AppTest {

    /**
     * A relative path, resolved against the working directory. Files here persist between runs, so
     * uploadSince filters them by time.
     */
    private static final File UPLOADS = new File("target/uploads/junk");

    private MainActivity open() throws Exception {
        return openEditor(jpeg("photo.jpg", 400, 300, Color.BLUE, ExifInterface.ORIENTATION_NORMAL));
    }

    /**
     * Joins every analytics log message into one string, so contains can match a hit anywhere in
     * the log.
     */
    private static String hits() {
        return ShadowLog.getLogsForTag("GoogleAnalytics").stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    /**
     * Share intents are read from the application's shadow, so this returns whatever the tapped
     * row started through the app context.
     */
    private Intent shareFrom(Dialog dialog, int row) {
        tap(dialog.findViewById(row));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void saveStoresUploadsAndOffersToShare() throws Exception {
        // The stored email becomes the prefix of the uploaded file's name.
        app.getSharedPreferences("PixlarsoftSession", Context.MODE_PRIVATE).edit()
                .putString("UserEmailId", "asha@example.com").commit();
        MainActivity editor = open();
        // A screen hit is logged when the editor opens, before any save.
        assertTrue(hits().contains("screen=MainActivity"));

        // Taken before saving so that uploadSince ignores files left by earlier runs.
        long before = System.currentTimeMillis();
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_save));
        // listFiles returns null when the folder is missing, and reading length then throws,
        // failing the test.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PhotoEditor").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap savedImage = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
        // A width of 400 shows the image is saved at full size, not scaled.
        assertEquals(400, savedImage.getWidth());
        assertTrue(hits().contains("action=Click, category=Button, label=MainActivity Save"));

        // the upload stand-in keeps it as junk/<email><time>
        waitFor(() -> UPLOADS.isDirectory() && uploadSince(before) != null);
        File uploaded = uploadSince(before);
        // The name must be the email followed only by digits and .jpg.
        assertTrue(uploaded.getName(), uploaded.getName().matches("asha@example\\.com\\d+\\.jpg"));
        // Byte equality shows the upload is the saved file unchanged.
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), Files.readAllBytes(uploaded.toPath()));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int[] rows = {R.id.dialogsave_sharetofb, R.id.dialogsave_sharetoinstagram, R.id.dialogsave_sharetoother,
                R.id.dialogsave_sharetowhatsapp};
        for (int row : rows) {
            // The dialog is shown again before each row, because a tap may dismiss it.
            dialog.show();
            Intent share = shareFrom(dialog, row);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("image/png", share.getType());
            assertEquals(Uri.fromFile(saved[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));
            // Only the messenger row names a target package. The others leave the choice of app to
            // the system.
            assertEquals(row == R.id.dialogsave_sharetowhatsapp ? "com.whatsapp" : null, share.getPackage());
        }
        tap(dialog.findViewById(R.id.dialogsave_sharetosave));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Strips every non-digit from a name and parses the rest as the time, which works because the
     * email holds no digits; for example, a name ending in 1234.jpg gives 1234. It returns the
     * first match, or null when there is none or the folder is missing.
     */
    private static File uploadSince(long time) {
        File[] files = UPLOADS.listFiles((dir, name) -> name.startsWith("asha@example.com")
                && Long.parseLong(name.replaceAll("\\D", "")) >= time);
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void aShareWithNoAppToTakeItSaysSo() throws Exception {
        MainActivity editor = open();
        // With this on, Robolectric fails starts that no activity can handle, so the app takes its
        // not-installed branch and shows its toast.
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_save));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.dialogsave_sharetowhatsapp));
        assertEquals("Please Install Whatsapp Messenger", ShadowToast.getTextOfLatestToast());
        tap(dialog.findViewById(R.id.dialogsave_sharetoinstagram));
        assertEquals("Please Install Instagram", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutExternalStorageTheImageStaysInTheAppsOwnFolder() throws Exception {
        MainActivity editor = open();
        // Set after the editor opens, so the image loads first. Only the save sees the removed
        // storage and falls back to the app's private folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_save));
        File[] saved = app.getDir("PhotoEditor", Context.MODE_PRIVATE).listFiles();
        assertEquals(1, saved.length);
        assertNotNull(android.graphics.BitmapFactory.decodeFile(saved[0].getPath()));
    }

    /**
     * Sends both the down and the up event, then lets the work they trigger run.
     */
    static void back(MainActivity editor) {
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    @Test
    public void backClosesAnOpenToolAndRestoresTheImage() throws Exception {
        MainActivity editor = open();
        Bitmap original = shown(editor);
        // Taps the strip child with id 1, then the child with id 17 in the effect gallery. The
        // test waits until the shown bitmap is a different object.
        tap(editor.findViewById(R.id.btn_gallery).findViewById(1));
        tap(editor.findViewById(R.id.effect_gallery).findViewById(17));
        waitFor(() -> shown(editor) != original);

        back(editor);
        assertFalse(editor.isFinishing());
        assertEquals(View.GONE, editor.findViewById(R.id.effect_gallery).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_gallery).getVisibility());
        // assertSame requires the very Bitmap shown before the tool was used.
        assertSame(original, shown(editor));
        Dialog latest = ShadowDialog.getLatestDialog();
        // There may be no dialog at all, so null also counts as no exit dialog.
        assertTrue("no exit dialog over the editor", latest == null || !latest.isShowing());
    }

    @Test
    public void backWithNoToolOpenAsksBeforeLeaving() throws Exception {
        MainActivity editor = open();
        back(editor);
        assertFalse(editor.isFinishing());
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.pic_exit_txt), ((TextView) exit.findViewById(R.id.exitdialog_text)).getText());
        tap(exit.findViewById(R.id.exitdialogbtn_close));
        assertFalse(exit.isShowing());
        assertFalse(editor.isFinishing());

        // A second back press builds a new exit dialog, which is why it is fetched again below.
        back(editor);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.exitdialogButtonok));
        assertTrue(editor.isFinishing());
    }
}
