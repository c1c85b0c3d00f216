/*
 * Turns an index into a filter object, and later changes that filter's main setting from a slider.
 * Applyeffects builds a new filter on each call and passes it to the listener before it returns;
 * filters 24 and 25 also store the decoded overlay picture in the shared static field.
 * FilterAdjuster keeps a reference to the filter it was made with, so adjust changes the very
 * filter already handed to a renderer.
 */
package ixvonix.pixlarsoft.com.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Builds the editor's filters by index and maps its seek bar onto the chosen filter's parameter.
 */
public class GPUImageFilterTools {

    /** The picture that filters 24 and 25 lay over the image; the editor recycles it when it closes. */
    public static Bitmap overlayBmp;

    /**
     * Callback for Applyeffects; it runs once per call, on the caller's thread, before
     * Applyeffects returns.
     */
    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    /**
     * Hands the listener filter number ind: 0 to 23 are the effects of the editor's Effects strip, in
     * its order (Gray, Hue, Bright, ... Group); 24 blends the picture MainActivity.overlayid over the
     * image (overlays and vintage), 25 lays the frame MainActivity.overlayid over it. Only 24 and 25
     * use the context, to decode that picture.
     */
    public static void Applyeffects(int ind, Context context, OnGpuImageFilterChosenListener listener) {
        // Every branch assigns filter exactly once, so the listener always gets one non-null
        // filter.
        GPUImageFilter filter;
        switch (ind) {
            case 0: filter = new GPUImageGrayscaleFilter(); break;
            case 1: filter = new GPUImageHueFilter(); break;
            // Cases 2 to 7, 9, 12 and 18 pass a fixed starting value, which FilterAdjuster can
            // move later.
            case 2: filter = new GPUImageBrightnessFilter(0.2f); break;
            case 3: filter = new GPUImageSaturationFilter(1.5f); break;
            case 4: filter = new GPUImageContrastFilter(1.5f); break;
            case 5: filter = new GPUImageRGBFilter(1.5f, 1f, 1f); break;
            case 6: filter = new GPUImageRGBFilter(1f, 1.5f, 1f); break;
            case 7: filter = new GPUImageRGBFilter(1f, 1f, 1.5f); break;
            case 8: filter = new GPUImageEmbossFilter(); break;
            case 9: filter = new GPUImageSharpenFilter(1f); break;
            case 10: filter = new GPUImagePosterizeFilter(); break;
            case 11: filter = new GPUImageWhiteBalanceFilter(); break;
            case 12: filter = new GPUImageExposureFilter(0.5f); break;
            case 13: filter = new GPUImageHighlightShadowFilter(); break;
            case 14: filter = new GPUImageMonochromeFilter(); break;
            case 15: filter = new GPUImageVignetteFilter(); break;
            case 16:
                GPUImageToneCurveFilter tone = new GPUImageToneCurveFilter();
                // The three control points pin black and white and raise the midpoint: an input
                // level of 0.5 comes out as 0.62, so midtones brighten while the ends stay put.
                tone.setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 0f), new PointF(0.5f, 0.62f), new PointF(1f, 1f)});
                filter = tone;
                break;
            case 17: filter = new GPUImageSepiaFilter(); break;
            case 18: filter = new GPUImageGammaFilter(1.5f); break;
            case 19: filter = new GPUImageColorInvertFilter(); break;
            case 20: filter = new GPUImagePixelationFilter(); break;
            case 21: filter = new GPUImage3x3ConvolutionFilter(); break;
            case 22: filter = new GPUImageSobelEdgeDetection(); break;
            case 23:
                // The group runs its filters in list order: contrast at 1.3, then sepia, then the
                // vignette.
                filter = new GPUImageFilterGroup(Arrays.<GPUImageFilter>asList(
                        new GPUImageContrastFilter(1.3f), new GPUImageSepiaFilter(), new GPUImageVignetteFilter()));
                break;
            case 24:
            case 25:
                // The resource id is read from MainActivity.overlayid at call time, so it must be
                // set first; each call replaces overlayBmp with a newly decoded picture, and a
                // null context throws here.
                overlayBmp = BitmapFactory.decodeResource(context.getResources(), MainActivity.overlayid);
                // 24 uses overlay blending and 25 normal blending; both take the picture as their
                // second input.
                GPUImageTwoInputFilter blend = ind == 24 ? new GPUImageOverlayBlendFilter() : new GPUImageNormalBlendFilter();
                blend.setBitmap(overlayBmp);
                filter = blend;
                break;
            default:
                // Any other index, negatives included, gives a plain filter that passes the image
                // through unchanged.
                filter = new GPUImageFilter();
        }
        // The call is synchronous; EffectsThumbnail relies on this to read each frame inside its
        // loop.
        listener.onGpuImageFilterChosenListener(filter);
    }

    /**
     * Sets the one parameter of a filter from the seek bar's progress (0 to 100); a filter without
     * such a parameter stays as it is.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * The first matching branch wins, so a filter that is an instance of several of these
         * types gets the earlier branch, and a branch for a subtype must stay above the branch for
         * its base type. Each branch maps the progress linearly onto that filter's range: 50 gives
         * hue 180, brightness 0 and contrast 1.0.
         */
        public void adjust(int percentage) {
            if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percentage, 0f, 360f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1f, 1f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0f, 2f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0f, 2f));
            } else if (filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter).setIntensity(range(percentage, 0f, 4f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4f, 4f));
            } else if (filter instanceof GPUImagePosterizeFilter) {
                ((GPUImagePosterizeFilter) filter).setColorLevels((int) range(percentage, 1f, 50f));
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percentage, 2000f, 8000f));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percentage, -2f, 2f));
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                ((GPUImageHighlightShadowFilter) filter).setShadows(range(percentage, 0f, 1f));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percentage, 0f, 1f));
            } else if (filter instanceof GPUImageColorMatrixFilter) {
                ((GPUImageColorMatrixFilter) filter).setIntensity(range(percentage, 0f, 2f));
            } else if (filter instanceof GPUImageGammaFilter) {
                ((GPUImageGammaFilter) filter).setGamma(range(percentage, 0f, 3f));
            } else if (filter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) filter).setPixel(range(percentage, 1f, 100f));
            } else if (filter instanceof GPUImage3x3TextureSamplingFilter) {
                ((GPUImage3x3TextureSamplingFilter) filter).setLineSize(range(percentage, 0f, 5f));
            } else if (filter instanceof GPUImageSobelEdgeDetection) {
                ((GPUImageSobelEdgeDetection) filter).setLineSize(range(percentage, 0f, 5f));
            }
        }

        /**
         * Linear map from 0..100 onto start..end: 0 gives start and 100 gives end. Progress
         * outside 0 to 100 is not clamped, so 150 on 0..360 gives 540.
         */
        private static float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100f + start;
        }
    }
}
