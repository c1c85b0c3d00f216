/*
 * Builds ShareSuccessActivity on a local file URI and on a web image URL, and reads back the
 * bitmap it shows. The web image loads asynchronously, so show waits until the view holds a
 * BitmapDrawable.
 */
package ixvonix.pixlarsoft.com.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.ShareSuccessActivity;

public class ShareSuccessTest extends AppTest {

    private Bitmap show(Uri image) {
        ShareSuccessActivity activity = Robolectric.buildActivity(ShareSuccessActivity.class,
                new Intent(app, ShareSuccessActivity.class).setData(image)).setup().get();
        ImageView view = (ImageView) activity.findViewById(R.id.share_success_image);
        // Waiting for the type, not just for non-null, also skips any placeholder drawable that is
        // not a bitmap.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void showsAFileAndAnImageFromTheWeb() throws Exception {
        Bitmap file = show(Uri.fromFile(jpeg("shared.jpg", 200, 100, Color.BLUE, ExifInterface.ORIENTATION_NORMAL)));
        // The bottom-right corner is read because it lies away from the red mark in the top-left.
        int corner = file.getPixel(file.getWidth() - 1, file.getHeight() - 1);
        assertTrue(Color.blue(corner) > 200 && Color.red(corner) < 60);

        // an image that the upload stand-in serves, as the event photos are
        Bitmap web = show(Uri.parse("http://127.0.0.1:1338/samples/inspiration1.png"));
        // The test expects the channel to be exactly full, which holds because PNG is lossless.
        assertEquals(0xFF, Color.red(web.getPixel(web.getWidth() / 2, web.getHeight() / 2)));
    }
}
