/*
 * Renders one thumbnail through each effect in turn, off screen, and collects the results. All
 * effects share one renderer and one pixel buffer of the thumbnail's size: each effect replaces
 * the renderer's filter, and the buffer is read back at once. Applyeffects calls its listener
 * before it returns, so every read happens inside the loop, before the image and the buffer are
 * released.
 */
package ixvonix.pixlarsoft.com.photoeditor;

import android.graphics.Bitmap;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;

/**
 * Renders the thumbnails of the editor's Effects strip off screen.
 */
public class EffectsThumbnail {

    private static final int EFFECT_COUNT = 24;

    /**
     * Adds to list the thumbnail with each of the 24 effects applied, in the strip's order. The
     * renderer starts from the given filter (a plain one when it is null) and switches to each effect.
     */
    public static void createGalleryImageList(Bitmap thumbnail, GPUImageFilter filter, final ArrayList list) {
        final GPUImageRenderer renderer = new GPUImageRenderer(filter != null ? filter : new GPUImageFilter());
        final PixelBuffer buffer = new PixelBuffer(thumbnail.getWidth(), thumbnail.getHeight());
        buffer.setRenderer(renderer);
        renderer.setImageBitmap(thumbnail, false);
        for (int i = 0; i < EFFECT_COUNT; i++) {
            // The context is null, which works only while the indices stay below 24; 24 and 25
            // decode a picture through the context.
            GPUImageFilterTools.Applyeffects(i, null, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
                @Override
                public void onGpuImageFilterChosenListener(GPUImageFilter effect) {
                    renderer.setFilter(effect);
                    list.add(buffer.getBitmap());
                }
            });
        }
        renderer.deleteImage();
        buffer.destroy();
    }
}
