/*
 * Opens MainActivity on generated JPEGs through the shared AppTest helpers, then checks what the
 * editor shows: the labels in its tool strip, the shown bitmap's size after EXIF turning and
 * scaling, and that it closes when the intent has no image. shown and isRed are static so that
 * other tests can reuse them; SaveAndBackTest imports shown.
 */
package ixvonix.pixlarsoft.com.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.media.ExifInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class EditorTest extends AppTest {

    /**
     * Both casts assume the image view holds a BitmapDrawable, so a failed load shows up as a
     * ClassCastException. Callers compare the returned Bitmap by identity, so this returns the
     * very object the view holds.
     */
    static Bitmap shown(MainActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_imagemaker)).getDrawable()).getBitmap();
    }

    /**
     * The bounds are loose because JPEG compression shifts colours. For example, (230, 20, 30)
     * counts as red and pure blue (0, 0, 255) does not.
     */
    static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    @Test
    public void opensAnImageWithItsSevenTools() throws Exception {
        MainActivity editor = openEditor(jpeg("photo.jpg", 400, 300, Color.BLUE, ExifInterface.ORIENTATION_NORMAL));

        assertFalse(editor.isFinishing());
        ViewGroup strip = (ViewGroup) editor.findViewById(R.id.btn_gallery);
        List<String> tools = new ArrayList<>();
        // Each strip child is taken to be a group whose second child is the label TextView. If the
        // layout order changes, the cast throws.
        for (int i = 0; i < strip.getChildCount(); i++) {
            tools.add(((TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        // List equality also checks the order of the tools, not just that they are all present.
        assertEquals(java.util.Arrays.asList("Orientation", "Effect", "Overlay", "Vintage", "Frame", "Border", "Reset"), tools);
    }

    @Test
    public void turnsTheImageAsItsExifSaysAndScalesIt() throws Exception {
        java.io.File photo = jpeg("turned.jpg", 400, 300, Color.BLUE, ExifInterface.ORIENTATION_ROTATE_90);

        // a plain path, as the start screen finds it: smaller than the resolution, so only turned
        Bitmap turned = shown(openEditor(new Intent(app, MainActivity.class).setData(Uri.parse(photo.getPath()))));
        // ROTATE_90 swaps the 400 by 300 source to 300 wide and 400 tall. There is no scaling
        // because no resolution extra is given.
        assertEquals(300, turned.getWidth());
        assertEquals(400, turned.getHeight());
        // Pixel (290, 10) lies 10 px in from the right edge of the 300 px wide result. The red
        // mark must end up there once the image is turned.
        assertTrue("the top left mark is now top right", isRed(turned.getPixel(290, 10)));
        assertFalse(isRed(turned.getPixel(10, 10)));

        // a file URI, with a resolution given: the longer side is scaled to it
        Intent intent = new Intent(app, MainActivity.class).setData(Uri.fromFile(photo)).putExtra("picresolution", 200);
        Bitmap scaled = shown(openEditor(intent));
        // The longer side, 400, is scaled to 200, a factor of 0.5. The shorter side therefore goes
        // from 300 to 150.
        assertEquals(150, scaled.getWidth());
        assertEquals(200, scaled.getHeight());
    }

    @Test
    public void withoutAnImageTheEditorCloses() {
        // The intent carries no data URI at all.
        MainActivity editor = openEditor(new Intent(app, MainActivity.class));
        assertTrue(editor.isFinishing());
        assertEquals("Unsupported media file.", ShadowToast.getTextOfLatestToast());
    }
}
