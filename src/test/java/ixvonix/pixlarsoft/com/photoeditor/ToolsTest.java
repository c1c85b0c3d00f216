/*
 * Drives MainActivity under Robolectric through each tool of its editing strip and checks both the
 * screen and the image the editor keeps. A tool tap hides the strip and shows that tool's gallery;
 * a gallery tap sets the editor's mFilter, a transform or a dialog; Apply, from the menu or from
 * the toolbar layout, stores the result in the private pic_result and brings the strip back.
 * Shared helpers open the editor on a generated JPEG, tap views, settle pending work and read the
 * displayed bitmap. The pixel checks expect the photo to be blue with a red mark near its top-left
 * corner.
 */
package ixvonix.pixlarsoft.com.photoeditor;

import static ixvonix.pixlarsoft.com.photoeditor.EditorTest.isRed;
import static ixvonix.pixlarsoft.com.photoeditor.EditorTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class ToolsTest extends AppTest {

    /**
     * These are view ids of the buttons in the tool strip (btn_gallery), not positions: tool() and
     * the reset taps pass them to findViewById.
     */
    private static final int ORIENTATION = 8, EFFECTS = 1, VINTAGE = 3, FRAMES = 4, OVERLAY = 5, RESET = 6, BORDER = 7;

    private MainActivity open(int width, int height) throws Exception {
        // Every photo is a blue photo.jpg with normal EXIF orientation, so it loads at the width
        // and height given here. resetBringsTheOriginalBackAndNoLeavesTheEdit later deletes that
        // file from the cache directory.
        return openEditor(jpeg("photo.jpg", width, height, Color.BLUE, ExifInterface.ORIENTATION_NORMAL));
    }

    /** Taps the tool in the strip and waits for its gallery to slide in. */
    private static ViewGroup tool(MainActivity editor, int tool, int gallery) {
        // The lookup is limited to the strip because gallery items use small ids too (effect items
        // are found by ids 0, 1, ...), so a search from the root could find one of them first.
        tap(editor.findViewById(R.id.btn_gallery).findViewById(tool));
        ViewGroup shown = (ViewGroup) editor.findViewById(gallery);
        // The gallery and the strip are swapped and never shown together; apply() checks the
        // reverse.
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.btn_gallery).getVisibility());
        return shown;
    }

    private static void apply(MainActivity editor) {
        // clickMenuItem returns whether the item was handled, so false means the Apply item is
        // missing or ignored.
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_apply));
        // settle() runs before the visibility check so that work queued by Apply has run.
        settle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_gallery).getVisibility());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not at its superclasses, so the
        // name must be declared by that exact class or NoSuchFieldException is thrown.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The image that the editor keeps, saves and returns. */
    private static Bitmap kept(MainActivity editor) throws Exception {
        return (Bitmap) field(editor, "pic_result");
    }

    private static boolean rendered(Bitmap bitmap) {
        // the EGL stand-in renders transparent pixels: an opaque photo turns clear once a render is kept
        return Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)) == 0;
    }

    @Test
    public void effectsAreChosenAdjustedAndApplied() throws Exception {
        MainActivity editor = open(400, 300);
        ViewGroup effects = tool(editor, EFFECTS, R.id.effect_gallery);
        // There is one child for each effect number from 0 to 23, matching the 24 names in
        // effectNumbersGiveTheFiltersTheirNamesSay.
        assertEquals(24, effects.getChildCount());
        View seekLayout = editor.findViewById(R.id.seekbarlayout);

        // each tap's task ends by showing its render: only then is its filter's adjuster set
        Bitmap original = shown(editor);
        tap(effects.findViewById(0));
        // This compares references: a new bitmap object on screen means the render task for this
        // tap has finished.
        waitFor(() -> shown(editor) != original);
        assertTrue(editor.mFilter instanceof GPUImageGrayscaleFilter);
        assertEquals("Gray has nothing to adjust", View.GONE, seekLayout.getVisibility());

        Bitmap gray = shown(editor);
        tap(effects.findViewById(1));
        waitFor(() -> shown(editor) != gray);
        assertTrue(editor.mFilter instanceof GPUImageHueFilter);
        assertEquals(View.VISIBLE, seekLayout.getVisibility());
        ((SeekBar) editor.findViewById(R.id.pic_seekbar)).setProgress(50);
        // mHue is read straight after setProgress, with no wait, so the seek bar's change must
        // reach the filter synchronously; progress 50 must give 180.
        assertEquals(180f, (Float) field(editor.mFilter, "mHue"), 0.01f);

        // Choosing and adjusting an effect only previews it: pic_result still holds the opaque
        // photo until Apply.
        assertFalse(rendered(kept(editor)));
        apply(editor);
        assertEquals(View.GONE, effects.getVisibility());
        assertTrue(rendered(kept(editor)));
        // Applying the effect keeps the 400-pixel width of the opened photo.
        assertEquals(400, shown(editor).getWidth());
    }

    @Test
    public void effectNumbersGiveTheFiltersTheirNamesSay() {
        // Indices 5, 6 and 7 all expect an RGB filter, so three effect numbers share one filter
        // class.
        String[] names = {"Grayscale", "Hue", "Brightness", "Saturation", "Contrast", "RGB", "RGB", "RGB", "Emboss",
                "Sharpen", "Posterize", "WhiteBalance", "Exposure", "HighlightShadow", "Monochrome", "Vignette",
                "ToneCurve", "Sepia", "Gamma", "ColorInvert", "Pixelation", "3x3Convolution", "SobelEdgeDetection",
                "FilterGroup"};
        for (int i = 0; i < names.length; i++) {
            // A one-element array lets the lambda store the filter, since captured locals must be
            // effectively final. It is read right after the call, so Applyeffects must call back
            // before it returns.
            final GPUImageFilter[] chosen = new GPUImageFilter[1];
            GPUImageFilterTools.Applyeffects(i, app, filter -> chosen[0] = filter);
            String name = chosen[0].getClass().getSimpleName();
            // startsWith leaves room for the rest of the class name: "Grayscale" matches
            // GPUImageGrayscaleFilter, and "FilterGroup" matches GPUImageFilterGroup.
            assertTrue("effect " + i + ": " + name, name.startsWith("GPUImage" + names[i]));
        }
    }

    @Test
    public void overlayAndVintageBlendTheirPictureAndApplyKeepsIt() throws Exception {
        MainActivity editor = open(400, 300);
        ViewGroup overlays = tool(editor, OVERLAY, R.id.overlay_gallery);
        assertEquals(10, overlays.getChildCount());
        // Gallery items are found by an id equal to their position, while the drawables are
        // numbered from 1: item 2 gives overlay_pic3.
        tap(overlays.findViewById(2));
        assertEquals(R.drawable.overlay_pic3, MainActivity.overlayid);
        assertTrue(editor.mFilter instanceof GPUImageOverlayBlendFilter);
        Bitmap picture = ((GPUImageTwoInputFilter) editor.mFilter).getBitmap();
        // The filter holds the very bitmap in GPUImageFilterTools.overlayBmp, not a copy.
        assertSame(GPUImageFilterTools.overlayBmp, picture);
        // OR-ing in 0xFF000000 forces full alpha, so only the red, green and blue channels are
        // compared.
        assertEquals(Color.rgb(255, 140, 0), picture.getPixel(5, 5) | 0xFF000000);
        apply(editor);
        assertTrue(rendered(kept(editor)));

        ViewGroup vintage = tool(editor, VINTAGE, R.id.vintage_gallery);
        assertEquals(13, vintage.getChildCount());
        // Item 12 is the last of the 13, which gives vintage_pic13.
        tap(vintage.findViewById(12));
        assertEquals(R.drawable.vintage_pic13, MainActivity.overlayid);
        // The overlay and vintage filters both hold the current overlayBmp, so that shared field
        // follows the latest pick.
        assertSame(GPUImageFilterTools.overlayBmp, ((GPUImageTwoInputFilter) editor.mFilter).getBitmap());
    }

    @Test
    public void frameCategoriesOpenTheirFramesAndAFrameIsLaidOver() throws Exception {
        MainActivity editor = open(400, 300);
        ViewGroup categories = tool(editor, FRAMES, R.id.frame_gallery);
        assertEquals(6, categories.getChildCount());
        ViewGroup frames = (ViewGroup) editor.findViewById(R.id.frame_gallery_extra);
        int[] counts = {8, 13, 6, 8, 11, 6};
        for (int category = 0; category < counts.length; category++) {
            // Each category item is a ViewGroup whose first child is the icon that takes the tap.
            tap(((ViewGroup) categories.getChildAt(category)).getChildAt(0));
            // The counts stay exact across successive taps, which shows that each category tap
            // replaces the frames in frame_gallery_extra rather than adding to them.
            assertEquals("category " + category, counts[category], frames.getChildCount());
        }

        android.widget.ImageView love = (android.widget.ImageView) ((ViewGroup) categories.getChildAt(2)).getChildAt(0);
        assertEquals("the icon shows the frames it opens", R.drawable.f_love1, shadowOf(love.getDrawable()).getCreatedFromResId());
        tap(love);
        // Frame items are ViewGroups too, tapped through their first child; item 1 of the love
        // category gives frame_love2.
        tap(((ViewGroup) frames.getChildAt(1)).getChildAt(0));
        assertEquals(R.drawable.frame_love2, MainActivity.overlayid);
        assertTrue(editor.mFilter instanceof GPUImageNormalBlendFilter);
        assertSame(GPUImageFilterTools.overlayBmp, ((GPUImageTwoInputFilter) editor.mFilter).getBitmap());
        apply(editor);
        assertTrue(rendered(kept(editor)));
    }

    @Test
    public void borderTakesTheChosenColourAndWidth() throws Exception {
        MainActivity editor = open(400, 300);
        ViewGroup border = tool(editor, BORDER, R.id.border_gallery);
        tap(border.findViewById(0));
        Dialog selector = ShadowDialog.getLatestDialog();
        assertTrue(selector.isShowing());
        // the swatches: the colour in use, then white, black, red, ...
        tap(((ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3));
        assertFalse(selector.isShowing());
        Bitmap bordered = shown(editor);
        // Column 2 lies inside the default border and column 15 outside it, so the default width
        // is between 3 and 15 pixels.
        assertTrue(isRed(bordered.getPixel(2, 150)));
        assertFalse(isRed(bordered.getPixel(15, 150)));
        // The centre is checked only for a strong blue channel, not for an exact colour, because
        // JPEG decoding does not return exactly the colour that was written.
        assertTrue(Color.blue(bordered.getPixel(200, 150)) > 200);

        SeekBar width = (SeekBar) editor.findViewById(R.id.pic_seekbar);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seekbarlayout).getVisibility());
        // one drag: the border is drawn with the width where it ends
        editor.onStartTrackingTouch(width);
        // setProgress alone reports onProgressChanged but not the tracking callbacks, so the start
        // and end of the drag are called by hand around it.
        width.setProgress(39);
        editor.onStopTrackingTouch(width);
        // After progress 39, columns 0 to 40 are red and column 42 is not, which is the 41 pixels
        // the message names.
        assertTrue("41 pixels wide", isRed(shown(editor).getPixel(40, 150)));
        assertFalse(isRed(shown(editor).getPixel(42, 150)));

        apply(editor);
        assertTrue(isRed(shown(editor).getPixel(40, 150)));
        assertEquals(View.GONE, border.getVisibility());
    }

    @Test
    public void orientationTurnsAndFlipsAndApplyKeepsIt() throws Exception {
        MainActivity editor = open(400, 300);
        ViewGroup orientation = tool(editor, ORIENTATION, R.id.orientation_gallery);

        tap(orientation.findViewById(R.id.rotate_right));
        // Turning the 400x300 image right makes it 300 wide, and the mark at (10, 10) moves near
        // the top-right corner, to (290, 10).
        assertEquals(300, shown(editor).getWidth());
        assertTrue("the mark turns to the top right", isRed(shown(editor).getPixel(290, 10)));
        tap(orientation.findViewById(R.id.rotate_left));
        assertEquals(400, shown(editor).getWidth());
        assertTrue(isRed(shown(editor).getPixel(10, 10)));

        // Flips act on the current image: flip_x moves the mark from (10, 10) to (390, 10), then
        // flip_y moves it on to (390, 290).
        tap(orientation.findViewById(R.id.flip_x));
        assertTrue("mirrored left to right", isRed(shown(editor).getPixel(390, 10)));
        tap(orientation.findViewById(R.id.flip_y));
        assertTrue("mirrored top to bottom", isRed(shown(editor).getPixel(390, 290)));

        apply(editor);
        // After Apply the flipped image stays: the mark is at the bottom right and the top-left
        // corner is no longer red.
        assertTrue(isRed(shown(editor).getPixel(390, 290)));
        assertFalse(isRed(shown(editor).getPixel(10, 10)));
    }

    @Test
    public void cropKeepsTheCroppedImage() throws Exception {
        MainActivity editor = open(400, 300);
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_crop));
        settle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.pic_CropImageView).getVisibility());
        // Crop mode swaps the photo view for the crop view.
        assertEquals(View.GONE, editor.findViewById(R.id.iv_imagemaker).getVisibility());

        apply(editor);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_imagemaker).getVisibility());
        Bitmap cropped = shown(editor);
        // The default crop window must be smaller than the photo in both directions; the message
        // gives the size found.
        assertTrue(cropped.getWidth() + "x" + cropped.getHeight(), cropped.getWidth() < 400 && cropped.getHeight() < 300);
        assertTrue(cropped.getWidth() > 0 && cropped.getHeight() > 0);

        // the crop is over: later edits are kept, not cropped again, and Back offers to leave
        tap(tool(editor, ORIENTATION, R.id.orientation_gallery).findViewById(R.id.rotate_right));
        apply(editor);
        tool(editor, OVERLAY, R.id.overlay_gallery);
        apply(editor);
        // Rotating the crop right makes the width equal to the cropped height. The overlay Apply
        // that follows, with no overlay picked, leaves it that way, so the crop is not run again.
        assertEquals(cropped.getHeight(), shown(editor).getWidth());
        SaveAndBackTest.back(editor);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCropLeftForAnotherToolIsNotApplied() throws Exception {
        MainActivity editor = open(400, 300);
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_crop));
        settle();
        // Opening another tool while the crop view is up and then applying must leave the kept
        // image at the full 400x300.
        tap(tool(editor, OVERLAY, R.id.overlay_gallery).findViewById(2));
        apply(editor);
        assertEquals(400, kept(editor).getWidth());
        assertEquals(300, kept(editor).getHeight());
    }

    @Test
    public void aSmallImageIsNotCropped() throws Exception {
        // 50x40 is under the editor's minimum for cropping, so action_crop only shows a toast and
        // the editor stays in normal mode.
        MainActivity editor = open(50, 40);
        Bitmap image = shown(editor);
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_crop));
        assertEquals("Minimum image size reached.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_imagemaker).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.pic_CropImageView).getVisibility());
        Menu menu = ((Toolbar) editor.findViewById(R.id.pr_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_save).isVisible());
        assertFalse(menu.findItem(R.id.action_apply).isVisible());
        // Calling pic_apply() directly with nothing to apply keeps the very same bitmap object.
        editor.pic_apply();
        assertSame(image, kept(editor));
    }

    @Test
    public void theToolbarsApplyKeepsTheEditAndBringsTheToolsBack() throws Exception {
        MainActivity editor = open(400, 300);
        tap(tool(editor, ORIENTATION, R.id.orientation_gallery).findViewById(R.id.rotate_right));
        // pic_apply_layout is the toolbar's own apply control, and it must act like the menu's
        // Apply.
        tap(editor.findViewById(R.id.pic_apply_layout));
        assertEquals(View.GONE, editor.findViewById(R.id.orientation_gallery).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_gallery).getVisibility());
        assertEquals(300, kept(editor).getWidth());
        Menu menu = ((Toolbar) editor.findViewById(R.id.pr_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_save).isVisible());
        assertFalse(menu.findItem(R.id.action_apply).isVisible());

        // in frame mode, Frame comes back to return the edit
        editor = openEditor(new Intent(editor.getIntent()).putExtra("from", 1));
        tap(tool(editor, ORIENTATION, R.id.orientation_gallery).findViewById(R.id.rotate_right));
        tap(editor.findViewById(R.id.pic_apply_layout));
        assertTrue(((Toolbar) editor.findViewById(R.id.pr_toolbar)).getMenu().findItem(R.id.action_frame).isVisible());
    }

    @Test
    public void resetBringsTheOriginalBackAndNoLeavesTheEdit() throws Exception {
        MainActivity editor = open(400, 300);
        tap(tool(editor, ORIENTATION, R.id.orientation_gallery).findViewById(R.id.rotate_right));
        apply(editor);
        Bitmap edited = shown(editor);
        assertEquals(300, edited.getWidth());

        tap(editor.findViewById(R.id.btn_gallery).findViewById(RESET));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // exitdialogbtn_close is the dialog's No: it closes the dialog and leaves the same edited
        // bitmap on screen.
        tap(dialog.findViewById(R.id.exitdialogbtn_close));
        assertFalse(dialog.isShowing());
        assertSame(edited, shown(editor));

        tap(editor.findViewById(R.id.btn_gallery).findViewById(RESET));
        // exitdialogButtonok reloads the original: it is 400 wide again, with the mark back at the
        // top left.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.exitdialogButtonok));
        assertEquals(400, shown(editor).getWidth());
        assertTrue(isRed(shown(editor).getPixel(10, 10)));
        assertEquals("Your original image is back !!!", ShadowToast.getTextOfLatestToast());

        // the original is gone: the image in hand stays
        Bitmap original = kept(editor);
        // The photo file sits in the app's cache directory; asserting that delete succeeds proves
        // it was there for the reset above.
        assertTrue(new java.io.File(app.getCacheDir(), "photo.jpg").delete());
        tap(editor.findViewById(R.id.btn_gallery).findViewById(RESET));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.exitdialogButtonok));
        // With the file gone, reset keeps the same bitmap object and does not recycle it.
        assertSame(original, kept(editor));
        assertFalse(original.isRecycled());
    }
}
