/*
 * Loads one picked image into a size-capped working bitmap (pic_result), lets the user apply GPU
 * filters, overlays, lookup styles, frames, borders, crops, rotations and flips to it, then saves,
 * shares, uploads or returns the result to the caller. pic_result is the committed image, and
 * mGPUImage always takes it as input. Each tool panel shows a preview that is kept apart from it
 * (a filtered render, border_bitmap or orientation_bitmap). The apply paths copy that preview into
 * pic_result, and the back paths drop it. Which gallery layout is visible acts as the current
 * mode, and isfromApply picks which toolbar action is shown. Startup must run in this order:
 * onCreate, then the image load (LoadImageAsycTask or getImage), then stringMatching, because the
 * tool panels and effect thumbnails are built from the loaded pic_result.
 */
package ixvonix.pixlarsoft.com.photoeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cloudinary.Cloudinary;
import com.edmodo.cropper.CropImageView;
import com.gc.materialdesign.widgets.ColorSelector;
import com.gc.materialdesign.widgets.Dialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import ixvonix.pixlarsoft.com.photoeditor.animations.FlipAnimationX;
import ixvonix.pixlarsoft.com.photoeditor.animations.FlipAnimationY;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.BaseActivity;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.FrameScreen;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.PixlarsoftApplication;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.ShareSuccessActivity;
import ixvonix.pixlarsoft.com.photoeditor.utils.SessionManager;

/**
 * Listens to the seek bar, which controls border width in border mode and filter strength in
 * effect mode. The three animation callbacks of the activity do nothing: animations that need
 * callbacks get their own listeners in Animationview, AnimationviewTop and the flip methods.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Animation.AnimationListener {

    private int id = 0;
    private String TAG = "MainActivity";
    private RelativeLayout gallery_layout, seekadlayout;
    private LinearLayout vintage_gallery, border_gallery, effect_gallery, orientation_gallery, frame_gallery, frame_galley_extra, pic_btn_gallery, seek_layout, overlay_gallery;
    private Toolbar toolbar;
    private CropImageView pic_cropImageView;
    private ImageView pic_imageview;
    /**
     * EXIF rotation in degrees that the two reset dialogs read again before decoding. getImage and
     * LoadImageAsycTask each keep their own Orientation, which hides this field.
     */
    private Float Orientation;
    /**
     * imagewidth and imageheight are the target size that getAspectRatio writes and
     * getResizedOriginalBitmap reads, so getAspectRatio must run first. resolution caps the longer
     * edge. screenwidth sets its default in onCreate.
     */
    private int imagewidth, imageheight, screenwidth, screenheight, resolution;
    private int button01pos = 0;
    /**
     * pic_result is the committed working image that every tool reads and every apply replaces.
     * Original is pointed at the same bitmap object once the background load finishes.
     */
    private Bitmap pic_result = null, Original;
    private Uri imageuri = null;
    private String Imagepath = null;
    private Animation animhidebtn, anim_bottom_show, anim_btnapply, animshowbtnup, animshowbtndown, animsgallerybtn;
    /**
     * bool_showexit_dialog is true when no tool panel is open, so back may offer to exit.
     * effapplied records that a gallery item was tapped since the panel opened, and apply bakes
     * the filter only when it is set. isSave is null until a save path sets it to true, and
     * saveBitmap unboxes it, so it must be set before saveBitmap is called.
     */
    private Boolean bool_showexit_dialog = true, effapplied = false, isSave;
    /**
     * Absolute path of the most recent file written by saveBitmap. The share dialog, the done
     * button, the menu save and pic_done all read it right after saving.
     */
    private String sendimagepath;
    private SeekBar seek;
    /**
     * Border preview built from pic_result. It exists only while the border panel is open, and it
     * is recycled on apply, on back and when it is rebuilt.
     */
    private Bitmap border_bitmap = null;
    /**
     * Mutable copy of pic_result that rotations and flips replace while the orientation panel is
     * open. It is copied into pic_result on apply and recycled on back.
     */
    private Bitmap orientation_bitmap = null;
    /**
     * Drawable id of the overlay, lookup or frame asset that was last chosen; -1 means none. The
     * apply paths bake the image only when it is not -1. Opening a tool resets it, so the first
     * pick after that always counts as a new choice.
     */
    public static int overlayid = -1;
    /**
     * Border width in pixels (8 by default) and border colour (white at start). Both carry over
     * between openings of the border panel.
     */
    private int borderwidth = 8, bordercolor = Color.parseColor("#ffffff"), currentapiVersion;
    /**
     * isfromcrop is true while the crop view replaces the image view. isfromApply selects the
     * apply action in the options menu. isfromFrame comes from the launching intent and selects
     * the frame-return action.
     */
    private boolean isfromcrop, isfromApply, isfromFrame;


    /**
     * Shared GPU pipeline. Its input image is reset to pic_result after every commit or cancel, so
     * the next filter starts from the committed state.
     */
    public GPUImage mGPUImage;
    public GPUImageFilter mFilter;
    /**
     * Filled with 24 effect thumbnails during stringMatching. setIcon_Effects reads them by effect
     * index, and onDestroy recycles them.
     */
    public ArrayList effects_images_small = new ArrayList(24);
    public float orientation;

    /**
     * Rebuilt on every filter switch in switchFilterTo, so seek bar progress always drives the
     * filter that is active now. It is null until the first filter is chosen.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;

    private String[] tool_array = null;
    /**
     * Source of the user email that the menu save puts into the upload name.
     */
    private SessionManager sessionManager = new SessionManager();


    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {

    }


    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    /**
     * In border mode this only stores the width: progress + 2, so progress 6 gives an 8 px border,
     * and the costly redraw waits for onStopTrackingTouch. In other modes the progress goes to the
     * current filter adjuster and GPUImage re-renders on the fly.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Visibility of the panel is the only mode flag used here. If effect and border were both
        // visible, the border branch would win.
        if (border_gallery.getVisibility() == View.VISIBLE) {
            borderwidth = progress + 2;
        } else {

            if (mFilterAdjuster != null) {
                mFilterAdjuster.adjust(progress);
            }
            mGPUImage.requestRender();
        }
    }

    /**
     * Called once when a drag ends. In border mode it rebuilds the border preview from pic_result,
     * and in effect mode it reads back the filtered bitmap for display. pic_result itself is not
     * changed until apply.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        if (border_gallery.getVisibility() == View.VISIBLE) {

            // The old preview is kept in a local so it can be recycled only after the replacement
            // has been built.
            Bitmap obmp = border_bitmap;
            border_bitmap = get_boders(pic_result, borderwidth, bordercolor);

            if (obmp != null && !obmp.isRecycled()) {
                obmp.recycle();
                obmp = null;
                System.gc();
            }

            pic_imageview.setImageBitmap(border_bitmap);

        } else if (effect_gallery.getVisibility() == View.VISIBLE) {
            // Renders a filtered copy of pic_result for display only. Committing it is left to
            // getappliedimageGPU on apply.
            Bitmap bmp;
            try {
                bmp = mGPUImage.getBitmapWithFilterApplied(pic_result);
                pic_imageview.setImageBitmap(bmp);
            } catch (OutOfMemoryError e) {

            } catch (NullPointerException e) {
                // With no filter output the unfiltered image is shown. An OutOfMemoryError keeps
                // whatever preview was on screen before.
                pic_imageview.setImageBitmap(pic_result);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    /**
     * Shows one of three actions. Apply is shown while a tool or the crop view is open.
     * Frame-return is shown when launched from the frame screen with no tool open. Save is shown
     * otherwise. isfromApply is tested first, so a frame-launched session still shows apply while
     * a tool is open. setIsfromApply and setIsFromSave trigger this through invalidateOptionsMenu.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem apply = menu.findItem(R.id.action_apply);
        MenuItem done = menu.findItem(R.id.action_save);
        MenuItem fromframe = menu.findItem(R.id.action_frame);

        if (isfromApply) {
            done.setVisible(false);
            apply.setVisible(true);
        } else if (isfromFrame) {
            apply.setVisible(false);
            done.setVisible(false);
            fromframe.setVisible(true);
        } else {
            done.setVisible(true);
            apply.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e(TAG, "" + item.getItemId());
        switch (item.getItemId()) {
            case R.id.action_apply:
                pic_apply();
                break;
            // Saves at quality 100 under a name made from the current millisecond count. If
            // saveBitmap reports failure, it tries once more with a new name, which also updates
            // sendimagepath. It then opens that file, uploads it in the background under "junk/"
            // plus the user email plus a timestamp, and shows the share dialog.
            case R.id.action_save: {
                sendEvents(TAG + " Save");
                effapplied = false;
                isSave = true;

                Boolean save_status = saveBitmap("" + System.currentTimeMillis(), 100, pic_result);
                if (!save_status) {
                    saveBitmap("" + System.currentTimeMillis(), 100, pic_result);
                }
                File file = new File(sendimagepath);
                Uri uri = Uri.fromFile(file);
                // If the saved file cannot be opened, is stays null and is passed to upload
                // anyway.
                InputStream is = null;
                try {
                    is = getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                upload(is, "junk/" + sessionManager.getKey_UserEmailid() + System.currentTimeMillis());
                saveDialog();
                break;
            }
            case R.id.action_crop:
                setCrop_gallery();
                break;
            // Puts pic_result into the media store and hands its Uri back to the calling frame
            // screen with FrameScreen.REQUEST_FRAME as the result code. Any failure is only
            // logged, and the activity stays open.
            case R.id.action_frame:
                try {
                    Uri uri = getImageUri(getApplicationContext(),pic_result);
                    Intent returnIntent = new Intent();
                    returnIntent.setData(uri);
                    setResult(FrameScreen.REQUEST_FRAME,returnIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Checks GPU support, picks the working resolution, wires the views with every tool panel
     * hidden, and then starts loading the image. stringMatching later fills the panels once the
     * bitmap exists.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picremake);

        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // GPUImage needs OpenGL ES 2.0. finish() only schedules closing, so the rest of onCreate
        // still runs on unsupported devices.
        final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

        if (!supportsEs2) {
            Toast.makeText(getApplicationContext(), "Editor is not supported in this device."
                    , Toast.LENGTH_LONG).show();
            finish();

        }

        DisplayMetrics dmetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmetrics);
        screenheight = dmetrics.heightPixels;
        screenwidth = dmetrics.widthPixels;

        // Limits the longest decoded edge to the screen width, clamped to 550..1000. For example,
        // 480 becomes 550, 720 stays 720 and 1440 becomes 1000.
        if (screenwidth < 550) {
            resolution = 550;
        } else if (screenwidth > 1000) {
            resolution = 1000;
        } else {
            resolution = screenwidth;
        }

        toolbar = (Toolbar) findViewById(R.id.pr_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_big_back);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));

        // A caller-supplied "picresolution" extra replaces the clamped value as is, without the
        // 550..1000 limits.
        resolution = getIntent().getIntExtra("picresolution", resolution);

        pic_btn_gallery = (LinearLayout) findViewById(R.id.btn_gallery);
        // Only the tool button bar starts visible. gallery_layout appears once the load finishes,
        // even when the load fails just before finish().
        pic_btn_gallery.setVisibility(View.VISIBLE);
        frame_galley_extra = (LinearLayout) findViewById(R.id.frame_gallery_extra);

        gallery_layout = (RelativeLayout) findViewById(R.id.gallery_layout);
        gallery_layout.setVisibility(View.GONE);

        effect_gallery = (LinearLayout) findViewById(R.id.effect_gallery);
        overlay_gallery = (LinearLayout) findViewById(R.id.overlay_gallery);
        vintage_gallery = (LinearLayout) findViewById(R.id.vintage_gallery);
        frame_gallery = (LinearLayout) findViewById(R.id.frame_gallery);
        border_gallery = (LinearLayout) findViewById(R.id.border_gallery);
        pic_cropImageView = (CropImageView) findViewById(R.id.pic_CropImageView);


        orientation_gallery = (LinearLayout) findViewById(R.id.orientation_gallery);
        orientation_gallery.setVisibility(View.GONE);
        pic_cropImageView.setGuidelines(1);
        // Clears the crop view. setCrop_gallery loads pic_result into it only when crop is chosen.
        pic_cropImageView.setImageResource(0);
        pic_cropImageView.setVisibility(View.GONE);
        frame_gallery.setVisibility(View.GONE);
        frame_galley_extra.setVisibility(View.GONE);
        vintage_gallery.setVisibility(View.GONE);
        overlay_gallery.setVisibility(View.GONE);
        effect_gallery.setVisibility(View.GONE);
        border_gallery.setVisibility(View.GONE);

        // One seek bar serves the border and effect panels. Its maximum is switched between 50
        // (border) and 100 (effect) when those panels open.
        seek = (SeekBar) findViewById(R.id.pic_seekbar);
        seek.setOnSeekBarChangeListener(this);
        seek_layout = (LinearLayout) findViewById(R.id.seekbarlayout);
        seek_layout.setVisibility(View.GONE);

        pic_imageview = (ImageView) findViewById(R.id.iv_imagemaker);
        mGPUImage = new GPUImage(MainActivity.this);
        currentapiVersion = android.os.Build.VERSION.SDK_INT;

        // From Honeycomb on, the image is decoded in the background behind a progress dialog.
        // Older devices decode on the UI thread through getImage. Both paths end in stringMatching
        // on success.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            getIntentExtra();
            new LoadImageAsycTask().execute();
        } else {
            getImage();
        }

        // These animation objects are shared by every call, so each Animationview or
        // AnimationviewTop call replaces the listener of the earlier one.
        animhidebtn = AnimationUtils.loadAnimation(this, R.anim.hide_button_anims);
        animsgallerybtn = AnimationUtils.loadAnimation(this, R.anim.rightleft_gallery_anims);
        animshowbtnup = AnimationUtils.loadAnimation(this, R.anim.show_button_anims_up);
        anim_btnapply = AnimationUtils.loadAnimation(this, R.anim.show_button_anims_up);
        animshowbtndown = AnimationUtils.loadAnimation(this, R.anim.show_button_anims_down);
        anim_bottom_show = AnimationUtils.loadAnimation(this, R.anim.hide_button_anims_up);

        // The toolbar back arrow goes through the same panel-closing logic as the hardware back
        // button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Tool buttons and their labels get ids 1..8 from stringMatching: 1 effect, 3 vintage, 4
     * frame, 5 overlay, 6 reset, 7 border, 8 orientation. The apply and done layouts are matched
     * by resource id. Effect, overlay and frame thumbnails reuse small ids, but they have their
     * own listeners and never reach this method.
     */
    @Override
    public void onClick(View v) {

        final int viewId = v.getId();
        switch (viewId) {

            // Every tool case first calls checkcropIV, which closes the crop view and any open
            // panel without committing, so only one panel is ever open. overlayid is reset so the
            // first pick in the new panel always renders.
            case 1:
                effapplied = false;
                checkcropIV();
                setIsfromApply();
                overlayid = -1;
                bool_showexit_dialog = false;
                Animationview(pic_btn_gallery, effect_gallery);
                // Effect strength uses the full 0..100 range. The border panel sets 50 instead.
                seek.setMax(100);
                break;

            case 2:
                setIsfromApply();
                break;
            case 3:
                // Sets apply mode by hand, which has the same effect as setIsfromApply.
                isfromApply = true;
                invalidateOptionsMenu();
                checkcropIV();
                overlayid = -1;
                bool_showexit_dialog = false;
                Animationview(pic_btn_gallery, vintage_gallery);
                break;
            case 4:
                setIsfromApply();
                effapplied = false;
                checkcropIV();
                overlayid = -1;
                bool_showexit_dialog = false;
                Animationview(pic_btn_gallery, frame_gallery);
                break;
            case 5:
                setIsfromApply();
                checkcropIV();
                overlayid = -1;
                bool_showexit_dialog = false;
                Animationview(pic_btn_gallery, overlay_gallery);
                break;
            // Only asks for confirmation. The reload from the original file happens in the Reset
            // button of createDialog.
            case 6:
                effapplied = false;
                checkcropIV();
                createDialog("You are loosing your edited image.Do you want to reset?");
                bool_showexit_dialog = true;
                break;
            case 7:
                setIsfromApply();
                effapplied = false;
                checkcropIV();
                bool_showexit_dialog = false;
                Animationview(pic_btn_gallery, border_gallery);

                // The border preview is built and shown at once with the current width and colour.
                // The previous preview is recycled only after the new one is on screen.
                Bitmap obmp = border_bitmap;
                border_bitmap = get_boders(pic_result, borderwidth, bordercolor);
                pic_imageview.setImageBitmap(border_bitmap);

                if (obmp != null && !obmp.isRecycled()) {
                    obmp.recycle();
                    obmp = null;
                    System.gc();
                }
                break;
            case 8:
                setIsfromApply();
                effapplied = false;
                checkcropIV();
                // Orientation edits work on a mutable copy, so rotating or flipping never touches
                // pic_result until apply.
                orientation_bitmap = pic_result.copy(Bitmap.Config.ARGB_8888, true);
                bool_showexit_dialog = false;
                Animationview(pic_btn_gallery, orientation_gallery);
                break;
            // Commit button. The crop result is taken first, then each visible panel copies its
            // preview into pic_result, resets GPUImage to it and hides itself. The tool bar comes
            // back at the end. The logic matches pic_apply, except that the menu is switched back
            // once at the end.
            case R.id.pic_apply_layout:
                if (isfromcrop) {
                    isfromcrop = false;
                    // getCroppedImage yields a new bitmap. It is copied into a mutable ARGB_8888
                    // pic_result, so recycling the crop output below leaves pic_result intact. If
                    // the copy fails, pic_result keeps the uncropped image.
                    Bitmap cropimage = pic_cropImageView.getCroppedImage();

                    if (cropimage != null) {
                        try {
                            pic_result = cropimage.copy(Bitmap.Config.ARGB_8888, true);
                        } catch (NullPointerException e) {
                            Toast.makeText(getApplicationContext(), "Unable to crop image. please try again.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                    pic_cropImageView.setVisibility(View.GONE);
                    pic_cropImageView.setImageResource(0);
                    pic_imageview.setVisibility(View.VISIBLE);
                    pic_imageview.setImageBitmap(pic_result);
                    mGPUImage.setImage(pic_result);
                    if (cropimage != null && !cropimage.isRecycled()) {
                        cropimage.recycle();
                        cropimage = null;
                        System.gc();
                    }
                }
                if (effect_gallery.getVisibility() == View.VISIBLE) {
                    // Bakes the filter only when an effect was tapped since the panel opened.
                    // Otherwise pic_result stays as it is.
                    if (effapplied) {
                        getappliedimageGPU();
                    }
                    effect_gallery.setVisibility(View.GONE);
                    seek_layout.setVisibility(View.GONE);
                }

                if (border_gallery.getVisibility() == View.VISIBLE) {

                    border_gallery.setVisibility(View.GONE);
                    seek_layout.setVisibility(View.GONE);
                    try {
                        // The copy separates pic_result from border_bitmap, so border_bitmap can
                        // be recycled right after. If the copy throws, pic_result keeps the image
                        // without a border.
                        pic_result = border_bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        pic_imageview.setImageBitmap(pic_result);
                        mGPUImage.setImage(pic_result);
                    } catch (OutOfMemoryError e) {

                    } catch (Exception e) {
                    }

                    if (border_bitmap != null && !border_bitmap.isRecycled()) {
                        border_bitmap.recycle();
                        border_bitmap = null;
                        System.gc();
                    }
                }

                if (vintage_gallery.getVisibility() == View.VISIBLE) {
                    // Overlay, vintage and frame previews are baked only when an asset was picked
                    // (overlayid not -1) and a tap happened (effapplied).
                    if (overlayid != -1) {
                        if (effapplied) {
                            getappliedimageGPU();
                        }
                    }
                    vintage_gallery.setVisibility(View.GONE);
                }

                if (overlay_gallery.getVisibility() == View.VISIBLE) {
                    if (overlayid != -1) {
                        if (effapplied) {
                            getappliedimageGPU();
                        }
                    }
                    overlay_gallery.setVisibility(View.GONE);
                }

                if (frame_gallery.getVisibility() == View.VISIBLE) {
                    if (overlayid != -1) {
                        if (effapplied) {
                            getappliedimageGPU();
                        }
                    }
                    frame_gallery.setVisibility(View.GONE);
                }

                if (frame_galley_extra.getVisibility() == View.VISIBLE) {
                    if (overlayid != -1) {
                        if (effapplied) {
                            getappliedimageGPU();
                        }
                    }
                    frame_galley_extra.setVisibility(View.GONE);
                }
                    if (orientation_gallery.getVisibility() == View.VISIBLE) {
                        orientation_gallery.setVisibility(View.GONE);

                        try {
                            // Copies with the preview's own config. If the copy fails, pic_result
                            // keeps its previous orientation and the preview is still recycled.
                            pic_result = orientation_bitmap.copy(orientation_bitmap.getConfig(), true);
                            pic_imageview.setImageBitmap(pic_result);
                            mGPUImage.setImage(pic_result);
                        } catch (OutOfMemoryError e) {

                        } catch (Exception e) {
                        }

                        if (orientation_bitmap != null && !orientation_bitmap.isRecycled()) {
                            orientation_bitmap.recycle();
                            orientation_bitmap = null;
                        }
                    }
                    // Back to the tool bar. The exit dialog is allowed again and the menu shows
                    // save.
                    pic_btn_gallery.startAnimation(anim_bottom_show);
                    pic_btn_gallery.setVisibility(View.VISIBLE);
                    bool_showexit_dialog = true;
                    setIsFromSave();
                break;

            // Saves like the menu save, with one retry. It then returns a file Uri of the saved
            // image as the activity result and closes, with no upload and no share dialog.
            case R.id.pic_done_layout:
                effapplied = false;
                isSave = true;

                Boolean save_status = saveBitmap("" + System.currentTimeMillis(), 100, pic_result);
                if (!save_status) {
                    saveBitmap("" + System.currentTimeMillis(), 100, pic_result);
                }


                File file = new File(sendimagepath);
                Uri uri = Uri.fromFile(file);

                Intent shareint = new Intent();
                shareint.setData(uri);
                setResult(9,shareint);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Synchronous load for devices before Honeycomb. It repeats the path, extension, orientation,
     * size and decode steps of LoadImageAsycTask, then builds the tools with stringMatching or
     * finishes with a toast.
     */
    void getImage() {
        Float Orientation;
        Boolean getimage = false;
        getIntentExtra();

        if (imageuri != null) {
            Imagepath = getRealPathFromURI(imageuri);
            // The extension match is case-sensitive and covers only the listed spellings. For
            // example, ".Jpg" is rejected and ends in the "Unsupported media file." path.
            if (Imagepath != null && (Imagepath.endsWith(".png") || Imagepath.endsWith(".jpg") || Imagepath.endsWith(".jpeg") || Imagepath.endsWith(".bmp") || Imagepath.endsWith(".BMP") || Imagepath.endsWith(".JPG") || Imagepath.endsWith(".JPEG") || Imagepath.endsWith(".PNG") || Imagepath.endsWith(".gif") || Imagepath.endsWith(".GIF"))) {
                // Rotation and target size are read before decoding, so getResizedOriginalBitmap
                // can scale and rotate in a single matrix pass.
                Orientation = getImageOrientation(Imagepath);
                getAspectRatio(Imagepath, resolution);
                try {
                    pic_result = getResizedOriginalBitmap(Imagepath, Orientation);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            gallery_layout.setVisibility(View.VISIBLE);
            if (pic_result != null) {
                getimage = true;
            }

            //Sets the imageview image using the selected pic_result
            if (getimage) {
                // A bitmap must be larger than 5 px on both sides, otherwise it is treated as an
                // unsupported format and the activity finishes.
                if (pic_result != null && pic_result.getHeight() > 5 && pic_result.getWidth() > 5) {
                    pic_imageview.setImageBitmap(pic_result);
                    mGPUImage.setImage(pic_result);
                    stringMatching();
                } else {
                    Toast.makeText(getApplicationContext(), "Image Format not supported .", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Unsupported media file.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Reads the image Uri and the "from" extra. Only the value 1 marks a launch from the frame
     * screen. Any other value leaves isfromFrame unchanged.
     */
    private void getIntentExtra() {
        Intent intent = getIntent();
        imageuri = intent.getData();

        int fFrame = intent.getIntExtra("from", 0);
        if(fFrame != 0){
            if(fFrame == 1){
                isfromFrame = true;
            }
        }
        Log.e(TAG,""+isfromFrame);

    }

    /**
     * Turns the EXIF orientation tag into clockwise degrees for postRotate. For example,
     * ORIENTATION_ROTATE_90 gives 90. Mirrored orientations, a missing tag and unreadable files
     * all give 0.
     */
    private float getImageOrientation(String imagePath) {
        int rotate = 0;
        try {

            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }

    // To Find Aspect ratio for image based on maximum resolution
    private void getAspectRatio(String path, float maxSize) {

        BitmapFactory.Options optionss = new BitmapFactory.Options();
        // Reads only the header for the dimensions, so no pixel memory is allocated here.
        optionss.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, optionss);
        float width = optionss.outWidth;
        float height = optionss.outHeight;
        // Uses float division so the ratio is not cut to an integer; 4000/3000 stays 1.333 instead
        // of 1.
        float aspectRatio = width / height;

        if (width < resolution && height < resolution) {
            imagewidth = (int) width;
            imageheight = (int) height;
        } else {
            if (aspectRatio > 1) {
                width = maxSize;
                height = width / aspectRatio;
            } else {
                height = maxSize;
                width = maxSize * aspectRatio;
            }

            imagewidth = (int) width;
            imageheight = (int) height;
        }
    }

    /**
     * Decodes the file at imagewidth x imageheight with the given rotation. A bounds pass first
     * chooses inSampleSize 2 when half the width still exceeds the target, otherwise 1. One matrix
     * then scales the rest of the way and rotates. For example, 4000x3000 with a 1000x750 target
     * decodes at 2000x1500, is scaled by 0.5 and, at 90 degrees, ends as 750x1000.
     */
    private Bitmap getResizedOriginalBitmap(String fileName, float rot) throws FileNotFoundException {

        BitmapFactory.Options optionss = new BitmapFactory.Options();
        optionss.inJustDecodeBounds = true;
        // Each decode opens a fresh FileInputStream, because the bounds pass has already used up
        // the first one.
        BitmapFactory.decodeStream(new FileInputStream(fileName), null, optionss);
        int inputwidth = optionss.outWidth;
        int inputheight = optionss.outHeight;
        double sampled = 1;
        float scaledWidth = 0, scaledHeight = 0;
        Bitmap rotatedBitmap = null;

        // Bounds that are not positive mean the file did not decode, so null is returned and the
        // callers treat the image as unsupported.
        if (optionss.outWidth <= 0 && optionss.outHeight <= 0) {
            // nothing decodable, null is returned
        } else {
            // Only one halving is ever applied. An 8000 px wide source still decodes at 4000 px
            // before the matrix shrinks it.
            if (inputwidth / 2 > imagewidth) {
                inputwidth = inputwidth / 2;
                inputheight = inputheight / 2;
                sampled = sampled * 2;
                // The scale factors are taken against the halved dimensions, because that is the
                // size the subsampled decode returns.
                scaledWidth = (float) imagewidth / inputwidth;
                scaledHeight = (float) imageheight / inputheight;

                optionss.inJustDecodeBounds = false;
                optionss.inDither = false;
                optionss.inSampleSize = (int) sampled;
                // inScaled false turns off density scaling, so the decoded size matches the bounds
                // that the scale factors were computed from.
                optionss.inScaled = false;
                optionss.inPreferredConfig = Bitmap.Config.ARGB_8888;

                Bitmap resizedBitmap = BitmapFactory.decodeStream(new FileInputStream(fileName), null, optionss);

                Matrix matrix = new Matrix();
                matrix.postScale(scaledWidth, scaledHeight);
                // Scale is applied before rotation. createBitmap sizes its output to the rotated
                // bounds, so a 90 degree turn swaps the target width and height.
                matrix.postRotate(rot);
                rotatedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, true);

            } else {
                scaledWidth = (float) imagewidth / inputwidth;
                scaledHeight = (float) imageheight / inputheight;

                optionss.inJustDecodeBounds = false;
                optionss.inDither = false;
                optionss.inSampleSize = (int) sampled;
                optionss.inScaled = false;
                optionss.inPreferredConfig = Bitmap.Config.ARGB_8888;

                Bitmap resizedBitmap = BitmapFactory.decodeStream(new FileInputStream(fileName), null, optionss);

                Matrix matrix = new Matrix();
                matrix.postScale(scaledWidth, scaledHeight);
                matrix.postRotate(rot);
                rotatedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, true);

            }

            // The final result is always an ARGB_8888 copy, whatever config createBitmap produced.
            // The intermediate bitmaps are left to garbage collection.
            rotatedBitmap = rotatedBitmap.copy(Bitmap.Config.ARGB_8888,true);

        }
        return rotatedBitmap;
    }

    /**
     * Builds the tool bar in a fixed order and fills each tool's panel with its thumbnails and
     * listeners. It must run exactly once and only after pic_result is loaded: the effect
     * thumbnails come from pic_result, and a second call would add every button and thumbnail
     * again.
     */
    private void stringMatching() {
        String tools_array[] = {"ORIENTATION", "EFFECTS", "OVERLAY", "VINTAGE", "FRAMES", "BORDER", "RESET"};

        for (String tools_item : tools_array) {
            // The icon and the label of each tool share one id and the activity click listener, so
            // tapping either one reaches the same onClick case.
            View snapname = getLayoutInflater().inflate(R.layout.pic_btn_layout, null);
            final ImageButton tools_img = (ImageButton) snapname.findViewById(R.id.btn_image);
            final TextView tools_txt = (TextView) snapname.findViewById(R.id.btn_txt);
            tools_img.setOnClickListener(MainActivity.this);
            tools_txt.setTextColor(Color.BLACK);
            tools_txt.setOnClickListener(MainActivity.this);

            if ("ORIENTATION".equalsIgnoreCase(tools_item)) {
                tools_txt.setText("Orientation");
                tools_img.setImageResource(R.drawable.picmaker_orientation);
                tools_img.setId(8);
                tools_txt.setId(8);
                setIcon_orientation();
            }
            if ("EFFECTS".equalsIgnoreCase(tools_item)) {
                // A 75x75 copy that ignores the aspect ratio is the source for all 24 effect
                // thumbnails. It is recycled once createGalleryImageList returns. setIcon_Effects
                // must run after this call, because it reads the list by index.
                final Bitmap result_thmb = Bitmap.createScaledBitmap(pic_result, 75, 75, false);
                EffectsThumbnail.createGalleryImageList(result_thmb, mFilter, effects_images_small);
                tools_txt.setText("Effect");
                tools_img.setImageResource(R.drawable.picmaker_fx);
                tools_img.setId(1);
                tools_txt.setId(1);
                setIcon_Effects();
                if (result_thmb != null && !result_thmb.isRecycled()) {
                    result_thmb.recycle();
                    System.gc();
                }
            }
            if ("VINTAGE".equalsIgnoreCase(tools_item)) {
                tools_txt.setText("Vintage");
                tools_img.setImageResource(R.drawable.picmaker_vintage);
                tools_img.setId(3);
                tools_txt.setId(3);
                setIcon_Vintage();

            }
            if ("FRAMES".equalsIgnoreCase(tools_item)) {
                tools_txt.setText("Frame");
                tools_img.setImageResource(R.drawable.picmaker_frames);
                tools_img.setId(4);
                tools_txt.setId(4);
                setIcon_frame();
            }
            if ("OVERLAY".equalsIgnoreCase(tools_item)) {
                tools_txt.setText("Overlay");
                tools_img.setImageResource(R.drawable.picmaker_overlay);
                tools_img.setId(5);
                tools_txt.setId(5);
                setIcon_Overlay();
            }
            if ("BORDER".equalsIgnoreCase(tools_item)) {
                tools_txt.setText("Border");
                tools_img.setImageResource(R.drawable.picmaker_border);
                tools_img.setId(7);
                tools_txt.setId(7);
                setIcon_border();
            }

            if ("RESET".equalsIgnoreCase(tools_item)) {
                tools_txt.setText("Reset");
                tools_img.setImageResource(R.drawable.picmaker_reset);
                tools_img.setId(6);
                tools_txt.setId(6);
            }
            pic_btn_gallery.addView(snapname);
        }
    }

    /**
     * Opens free-form cropping on pic_result and switches the menu to apply. Images of 50 px or
     * less on either side are refused, so repeated crops cannot shrink the picture below that
     * size.
     */
    private void setCrop_gallery() {
        effapplied = false;
        pic_cropImageView.setFixedAspectRatio(false);
        effapplied = false;

        if (pic_result != null && pic_result.getHeight() > 50 && pic_result.getWidth() > 50) {
            isfromApply = true;
            isfromcrop = true;
            invalidateOptionsMenu();

            bool_showexit_dialog = false;
            pic_imageview.setVisibility(View.GONE);
            pic_cropImageView.setImageBitmap(pic_result);
            pic_cropImageView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "Minimum image size reached.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds one thumbnail per label. Each view id is the effect index that is passed to
     * Image_effect and also the position in effects_images_small. Label order therefore has to
     * match the index order of GPUImageFilterTools.Applyeffects and of the thumbnail list.
     */
    private void setIcon_Effects() {

        String[] tool_array = {"Gray", "Hue", "Bright", "Satiety", "Contrast", "Red",
                "Green", "Blue", "Emboss", "Sharpen", "Poster", "Whiten", "Expose", "Shadow", "Mono", "Vignette",
                "Tone", "Sepia", "Gamma", "Invert", "Pixel", "3*3", "Sobel", "Group"

        };
        for (int i = 0; i < tool_array.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.pic_effect_layout, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.image);
            TextView txt_view = (TextView) view.findViewById(R.id.txt_view);
            imageView.setId(i);
            final Bitmap lastbitmap = (Bitmap) effects_images_small.get(i);
            txt_view.setText(tool_array[i]);
            imageView.setImageBitmap(lastbitmap);
            effect_gallery.addView(view);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    effapplied = true;

                    // On Honeycomb and later the filter is switched in EffectAsnyTask and the
                    // preview is rendered in its onPostExecute. applyImageEffect only switches the
                    // filter, and renders a preview itself only for index 23.
                    if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        new EffectAsnyTask(imageView.getId()).execute();
                    } else {
                        applyImageEffect(imageView.getId());
                    }

                    // These indices (Gray, Red, Green, Blue, Mono, Tone, Invert, Group) hide the
                    // strength bar. Every other effect shows it. The bar keeps its last position
                    // between effects.
                    if (imageView.getId() == 0 || imageView.getId() == 14 || imageView.getId() == 16 || imageView.getId() == 19 || imageView.getId() == 23 || imageView.getId() == 5 || imageView.getId() == 6 || imageView.getId() == 7) {
                        seek_layout.setVisibility(View.GONE);
                    } else {
                        seek.setVisibility(View.VISIBLE);
                        seek_layout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Ten overlay thumbnails, paired by position with full-size overlay drawables. Tapping one
     * stores the full-size id in overlayid, switches to filter 24 and renders a preview from
     * pic_result. Tapping the overlay that is already selected does nothing.
     */
    private void setIcon_Overlay() {
        final int[] overlay_small_img = {
                R.drawable.overlay_pic_small1, R.drawable.overlay_pic_small2, R.drawable.overlay_pic_small3,
                R.drawable.overlay_pic_small4, R.drawable.overlay_pic_small5, R.drawable.overlay_pic_small6,
                R.drawable.overlay_pic_small7, R.drawable.overlay_pic_small8, R.drawable.overlay_pic_small9,
                R.drawable.overlay_pic_small10};
        final int[] overlay_large_img = {
                R.drawable.overlay_pic1, R.drawable.overlay_pic2, R.drawable.overlay_pic3, R.drawable.overlay_pic4,
                R.drawable.overlay_pic5, R.drawable.overlay_pic6, R.drawable.overlay_pic7, R.drawable.overlay_pic8,
                R.drawable.overlay_pic9, R.drawable.overlay_pic10};
        for (int i = 0; i < overlay_small_img.length; i++) {
            View overlay_view = getLayoutInflater().inflate(R.layout.pic_overlay_layout, null);
            final ImageView overlay_img = (ImageView) overlay_view.findViewById(R.id.overlay_img);
            overlay_img.setId(i);
            overlay_img.setImageResource(overlay_small_img[i]);
            overlay_img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            overlay_gallery.addView(overlay_view);
            overlay_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    effapplied = true;
                    // The view id is the array position set above, so it indexes overlay_large_img
                    // directly.
                    if (overlayid != overlay_large_img[overlay_img.getId()]) {
                        overlayid = overlay_large_img[overlay_img.getId()];
                        Image_effect(24);
                        Bitmap bmp2;
                        try {
                            bmp2 = mGPUImage.getBitmapWithFilterApplied(pic_result);
                            pic_imageview.setImageBitmap(bmp2);
                        } catch (NullPointerException e) {
                            pic_imageview.setImageBitmap(pic_result);
                            mGPUImage.setImage(pic_result);
                        } catch (OutOfMemoryError e) {
                            pic_imageview.setImageBitmap(pic_result);
                            mGPUImage.setImage(pic_result);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Works like the overlay panel with 13 lookup assets and the same filter index 24. After a
     * successful preview, GPUImage is pointed back at pic_result. NullPointerException and other
     * exceptions return early, but OutOfMemoryError continues.
     */
    private void setIcon_Vintage() {
        final int[] vintage_small_img = {
                R.drawable.vintage_pic_small1, R.drawable.vintage_pic_small2, R.drawable.vintage_pic_small3,
                R.drawable.vintage_pic_small4, R.drawable.vintage_pic_small5, R.drawable.vintage_pic_small6,
                R.drawable.vintage_pic_small7, R.drawable.vintage_pic_small8, R.drawable.vintage_pic_small9,
                R.drawable.vintage_pic_small10, R.drawable.vintage_pic_small11, R.drawable.vintage_pic_small12,
                R.drawable.vintage_pic_small13};
        final int[] vintage_large_img = {
                R.drawable.vintage_pic1, R.drawable.vintage_pic2, R.drawable.vintage_pic3, R.drawable.vintage_pic4,
                R.drawable.vintage_pic5, R.drawable.vintage_pic6, R.drawable.vintage_pic7, R.drawable.vintage_pic8,
                R.drawable.vintage_pic9, R.drawable.vintage_pic10, R.drawable.vintage_pic11, R.drawable.vintage_pic12,
                R.drawable.vintage_pic13};
        for (int i = 0; i < vintage_small_img.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.pic_lookup_layout, null);
            final ImageView img = (ImageView) view.findViewById(R.id.lookup_img);
            img.setId(i);
            img.setImageResource(vintage_small_img[i]);
            img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            vintage_gallery.addView(view);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    effapplied = true;
                    if (overlayid != vintage_large_img[v.getId()]) {
                        overlayid = vintage_large_img[v.getId()];
                        Image_effect(24);
                        Bitmap bmp;
                        try {
                            bmp = mGPUImage.getBitmapWithFilterApplied(pic_result);
                            pic_imageview.setImageBitmap(bmp);
                        } catch (NullPointerException e) {
                            pic_imageview.setImageBitmap(pic_result);
                            mGPUImage.setImage(pic_result);
                            return;
                        } catch (OutOfMemoryError e) {
                            pic_imageview.setImageBitmap(pic_result);
                        } catch (Exception e) {
                            return;
                        }
                        mGPUImage.setImage(pic_result);
                        System.gc();
                    }
                }
            });
        }
    }


    /**
     * Two border buttons, a colour picker and a width control. BorderFunction gets the button
     * index but does not use it, so either button opens the colour picker and shows the width bar.
     */
    private void setIcon_border() {
        final int[] border_small_img = {
                R.drawable.pic_colorpicker, R.drawable.pic_border_width};
        for (int z = 0; z < border_small_img.length; z++) {
            View view = getLayoutInflater().inflate(R.layout.pic_border_layout, null);
            final ImageButton border_img = (ImageButton) view.findViewById(R.id.border_img);
            border_img.setId(z);
            border_img.setImageResource(border_small_img[z]);
            border_gallery.addView(view);
            border_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    effapplied = false;
                    BorderFunction(border_img.getId());
                }
            });
        }
    }

    /**
     * Six frame categories. Tapping one empties frame_galley_extra and fills it through setFrames
     * with that category's variants, using the thumbnail position as the category index.
     */
    private void setIcon_frame() {
        final int[] frame_small_img = {R.drawable.f_goodnight1, R.drawable.f_hearts1, R.drawable.f_love1, R.drawable.f_kiss1, R.drawable.frame_menyou1, R.drawable.f_keepkalm1};
        final int[] frame_large_img = {R.drawable.frame_goodnight1, R.drawable.frame_hearts1, R.drawable.frame_love1, R.drawable.frame_kiss1, R.drawable.f_menyou1, R.drawable.frame_keepkalm1} ;
        for (int y = 0; y < frame_small_img.length; y++) {
            View view = getLayoutInflater().inflate(R.layout.pic_frame_layout, null);
            final ImageView frame_img = (ImageView) view.findViewById(R.id.frame_img);
            frame_img.setId(y);
            frame_img.setImageResource(frame_small_img[y]);
            frame_gallery.addView(view);
            frame_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    frame_galley_extra.removeAllViews();
                    setFrames(frame_img.getId());
                }
            });
        }
    }

    /**
     * Builds the four orientation controls. Each control replaces orientation_bitmap with a newly
     * transformed bitmap and shows it. pic_result is untouched until apply.
     */
    private void setIcon_orientation() {
        View orientation_view = getLayoutInflater().inflate(R.layout.pic_orientation_layout, null);
        final ImageButton orientation_btn_x = (ImageButton) orientation_view.findViewById(R.id.flip_x);
        final ImageButton orientation_btn_y = (ImageButton) orientation_view.findViewById(R.id.flip_y);
        final ImageButton orientation_btn_left = (ImageButton) orientation_view.findViewById(R.id.rotate_left);
        final ImageButton orientation_btn_right = (ImageButton) orientation_view.findViewById(R.id.rotate_right);
        orientation_gallery.addView(orientation_view);

        orientation_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                effapplied = false;
                // -90 turns counter-clockwise. Each turn swaps width and height, so four turns
                // give back the original size.
                orientation_bitmap = rotateImage(orientation_bitmap, -90);

                if (orientation_bitmap != null) {
                    pic_imageview.setImageBitmap(orientation_bitmap);
                }
            }
        });

        orientation_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientation_bitmap = rotateImage(orientation_bitmap, 90);
                if (orientation_bitmap != null) {
                    pic_imageview.setImageBitmap(orientation_bitmap);
                }
            }
        });

        orientation_btn_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipx();
            }
        });

        orientation_btn_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipY();
            }
        });
    }


    /**
     * Asks GPUImageFilterTools for the filter with this index and makes it current through the
     * callback. Callers use 0..23 for effects, 24 for overlay and vintage, and 25 for frames. The
     * chosen asset is read from overlayid.
     */
    protected void Image_effect(int ind) {
        GPUImageFilterTools.Applyeffects(ind, getApplicationContext(), new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

            @Override
            public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
                switchFilterTo(filter);
                mGPUImage.requestRender();

            }
        });
    }

    /**
     * Opens the colour picker every time. The width bar is set up only the first time, when it is
     * still hidden. setProgress can call onProgressChanged when the value changes, and that stores
     * progress + 2, so a width of 8 reads back as 10.
     */
    private void BorderFunction(int i) {
        colorpicker();
        if (seek_layout.getVisibility() != View.VISIBLE) {
            seek_layout.setVisibility(View.VISIBLE);
            seek.setVisibility(View.VISIBLE);
            seek.setMax(50);
            seek.setProgress(borderwidth);
        }
    }

    /**
     * The picker starts at the current border colour. Picking a colour redraws the border preview
     * from pic_result with the current width.
     */
    public void colorpicker() {

        new ColorSelector(MainActivity.this, bordercolor, new ColorSelector.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                bordercolor = color;
                try {
                    border_bitmap = get_boders(pic_result, borderwidth, bordercolor);
                    pic_imageview.setImageBitmap(border_bitmap);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Image not Supported", Toast.LENGTH_SHORT).show();
                }
            }
        }).show();

    }

    /**
     * Turns a content Uri into a file path through the MediaStore DATA column. When the resolver
     * returns no cursor, as with a plain file Uri, the Uri's own path is used. getImage uses this
     * version; the background load uses the guarded copy inside LoadImageAsycTask.
     */
    private String getRealPathFromURI(Uri contentUri) {

        String result;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * Returns a new bitmap rotated about the origin, with bounds swapped for quarter turns; for
     * example 1000x750 at 90 degrees becomes 750x1000. The input bitmap is left as it is.
     */
    public Bitmap rotateImage(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    /**
     * Plays the X flip animation on the image view. The bitmap is mirrored horizontally (flipImage
     * type 2) when the animation starts, and the result is shown when it ends, so the image
     * changes only after the flip.
     */
    private void flipx() {
        final ImageView image = (ImageView) findViewById(R.id.iv_imagemaker);
        final FlipAnimationX rotation =
                new FlipAnimationX(image, image);
        image.startAnimation(rotation);

        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                orientation_bitmap = flipImage(orientation_bitmap, 2);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (orientation_bitmap != null) {
                    pic_imageview.setImageBitmap(orientation_bitmap);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Same as flipx, but uses the Y animation and a vertical mirror (flipImage type 1).
     */
    private void flipY() {
        final ImageView imageY = (ImageView) findViewById(R.id.iv_imagemaker);
        final FlipAnimationY rotationY =
                new FlipAnimationY(imageY, imageY);
        imageY.startAnimation(rotationY);

        rotationY.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                orientation_bitmap = flipImage(orientation_bitmap, 1);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (orientation_bitmap != null) {
                    pic_imageview.setImageBitmap(orientation_bitmap);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Type 1 mirrors top to bottom and type 2 mirrors left to right, each by a negative scale that
     * createBitmap maps back into positive bounds. Any other type returns null. Callers only pass
     * 1 or 2.
     */
    public Bitmap flipImage(Bitmap src, int type) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // if vertical
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizonal
        else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
            // unknown type
        } else {
            return null;
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Ignores a null filter once any filter has been set. Each real switch also builds a new
     * FilterAdjuster, so seek bar changes act on the new filter and not the old one.
     */
    public void switchFilterTo(GPUImageFilter filter) {
        if (mFilter == null || filter != null) {
            mFilter = filter;
            mGPUImage.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }

    /**
     * Closes the crop view and every tool panel without committing anything. The tool cases call
     * it before opening their own panel, so two panels are never visible at once.
     */
    private void checkcropIV() {
        if (pic_cropImageView.getVisibility() == View.VISIBLE) {
            isfromcrop = false;
            pic_cropImageView.setVisibility(View.GONE);
            pic_imageview.setVisibility(View.VISIBLE);
        }

        if (orientation_gallery.getVisibility() == View.VISIBLE) {
            orientation_gallery.setVisibility(View.GONE);
        }

        if (effect_gallery.getVisibility() == View.VISIBLE) {
            effect_gallery.setVisibility(View.GONE);
        }

        if (vintage_gallery.getVisibility() == View.VISIBLE) {
            vintage_gallery.setVisibility(View.GONE);
        }

        if (frame_gallery.getVisibility() == View.VISIBLE) {
            frame_gallery.setVisibility(View.GONE);

        }

        if (border_gallery.getVisibility() == View.VISIBLE) {
            border_gallery.setVisibility(View.GONE);
        }

        if (overlay_gallery.getVisibility() == View.VISIBLE) {
            overlay_gallery.setVisibility(View.GONE);
        }


    }

    /**
     * Plays the hide animation on one view and hides it at once, then reveals the second view with
     * the gallery slide-in when the animation ends.
     */
    public void Animationview(final View hideanimview, final View showanimview) {
        hideanimview.startAnimation(animhidebtn);
        animhidebtn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                hideanimview.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                hideanimview.setVisibility(View.GONE);
                showanimview.startAnimation(animsgallerybtn);
                showanimview.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Plays the up animation on hideanimview. When it ends, that view is hidden and showanimview
     * is revealed with the down animation. btnId has no effect.
     */
    public void AnimationviewTop(final View showanimview, final View hideanimview, final int btnId) {
        hideanimview.startAnimation(animshowbtnup);
        animshowbtnup.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                hideanimview.setVisibility(View.GONE);
                showanimview.setVisibility(View.VISIBLE);
                showanimview.startAnimation(animshowbtndown);
            }
        });
    }

    /**
     * Fills a new canvas of the same size with the colour, then copies only the inner rectangle of
     * the source to the same position, so a band width pixels wide keeps the colour. For example,
     * 1000x750 with width 8 copies the area (8,8)-(992,742).
     */
    protected Bitmap get_boders(Bitmap bitmap, int width, int color) {
        Bitmap mBackgroundImage = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas cnvs = new Canvas(mBackgroundImage);

        Paint paint = new Paint();
        Rect rect = new Rect(width, width, bitmap.getWidth() - width,
                bitmap.getHeight() - width);

        paint.setAntiAlias(true);

        cnvs.drawColor(color);
        cnvs.drawBitmap(bitmap, rect, rect, paint);
        return mBackgroundImage;

    }


    /**
     * Reset confirmation that uses fixed title and text; msg has no effect. Accepting reloads the
     * file at Imagepath with fresh orientation and target size. requireNonNull turns a failed
     * decode into an exception that is swallowed, which leaves the old image in place. The old
     * bitmap is recycled only when a new one replaced it.
     */
    public void PicMakerDidalog(String msg) {
        final Dialog picdialog = new Dialog(this, "Reset", "Do you want to reset the changes");
        picdialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap obmp = pic_result;
                if (Imagepath != null) {
                    picdialog.dismiss();
                    try {
                        mGPUImage.deleteImage();
                        Orientation = getImageOrientation(Imagepath);
                        getAspectRatio(Imagepath, resolution); //To reduce image resolution if it is too high


                        pic_result = Objects.requireNonNull(getResizedOriginalBitmap(Imagepath, Orientation));
                        mGPUImage.setImage(pic_result);
                        pic_imageview.setImageBitmap(pic_result);
                        Toast.makeText(getApplicationContext(), "Your original image is back !!!", 500).show();
                    } catch (OutOfMemoryError e) {
                        Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                    if (obmp != null && obmp != pic_result && !obmp.isRecycled()) {
                        obmp.recycle();
                        obmp = null;
                        System.gc();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Invalid image path.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        picdialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                picdialog.dismiss();
            }
        });

        picdialog.show();
    }

    /**
     * Reads back GPUImage's rendered output of its current input as the new pic_result and makes
     * it the GPU input, so the next filter builds on this one. If the read-back fails, pic_result
     * stays the same object, and the identity check keeps it from being recycled.
     */
    private void getappliedimageGPU() {
        Bitmap obmp = pic_result;
        try {
            pic_result = mGPUImage.getBitmapWithFilterApplied();
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }

        if (pic_result != null) {
            pic_imageview.setImageBitmap(pic_result);
            mGPUImage.setImage(pic_result);
        }

        if (obmp != null && obmp != pic_result && !obmp.isRecycled()) {
            obmp.recycle();
            obmp = null;
            System.gc();
        }
    }

    /**
     * Exit confirmation built from the dialog_exit layout: Yes finishes the activity, No only
     * closes the dialog. Any failure while building it is logged and no dialog appears.
     */
    public void ExitDidalog(final String msg) {
        try {

            final android.app.Dialog dialog = new android.app.Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exit);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txtvw = (TextView) dialog.findViewById(R.id.exitdialog_text);
            txtvw.setText(msg);
            Button btncancel = (Button) dialog.findViewById(R.id.exitdialogbtn_close);
            Button btnok = (Button) dialog.findViewById(R.id.exitdialogButtonok);
            btnok.setText("Yes");
            btncancel.setText("No");
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pre-Honeycomb path: maps each effect id to the same filter index. Ids outside 0..23 do
     * nothing.
     */
    public void applyImageEffect(int effectid) {
        switch (effectid) {
            case 0:
                Image_effect(0);
                break;
            case 1:
                Image_effect(1);
                break;
            case 2:
                Image_effect(2);
                break;
            case 3:
                Image_effect(3);
                break;
            case 4:
                Image_effect(4);
                break;
            case 5:
                Image_effect(5);
                break;
            case 6:
                Image_effect(6);
                break;
            case 7:
                Image_effect(7);
                break;
            case 8:
                Image_effect(8);
                break;
            case 9:
                Image_effect(9);
                break;
            case 10:
                Image_effect(10);
                break;
            case 11:
                Image_effect(11);
                break;
            case 12:
                Image_effect(12);
                break;
            case 13:
                Image_effect(13);
                break;
            case 14:
                Image_effect(14);
                break;
            case 15:
                Image_effect(15);
                break;
            case 16:
                Image_effect(16);
                break;
            case 17:
                Image_effect(17);
                break;
            case 18:
                Image_effect(18);
                break;
            case 19:
                Image_effect(19);
                break;
            case 20:
                Image_effect(20);
                break;
            case 21:
                Image_effect(21);
                break;
            case 22:
                Image_effect(22);
                break;
            case 23:
                Image_effect(23);
                // out of memory, the image is shown unfiltered
                while (true) {
                    try {
                        Bitmap bmp2 = mGPUImage.getBitmapWithFilterApplied(pic_result);
                        pic_imageview.setImageBitmap(bmp2);
                        mGPUImage.setImage(pic_result);
                        break;
                    } catch (NullPointerException e) {
                        pic_imageview.setImageBitmap(pic_result);
                        mGPUImage.setImage(pic_result);
                        break;
                    } catch (OutOfMemoryError e) {
                        pic_imageview.setImageBitmap(pic_result);
                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * When external storage is mounted and isSave is true, it writes the bitmap argument as JPEG
     * at the given quality into PhotoEditor on external storage and asks the media scanner to
     * index it. Otherwise it writes pic_result, not the argument, as PNG into the app's private
     * PhotoEditor directory. It returns isSave, which only the external branch changes. Callers
     * retry on false; since isSave is then false, the retry takes the private branch and also
     * returns false.
     */
    public boolean saveBitmap(String fileName, int quality, Bitmap bitmap) {

        String dir;
        FileOutputStream fos;
        Boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        Log.e(TAG, sdCardExist.toString());

        // This is for locating directory for PhotoEditor on Storage Device
        if (sdCardExist && isSave) {
            dir = Environment.getExternalStorageDirectory().toString()
                    + File.separator + "/PhotoEditor/";
            File photoMakerDirectory = new File(dir);
            photoMakerDirectory.mkdirs();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;
            // sendimagepath is set before writing, so it names the latest attempt even when that
            // attempt fails.
            sendimagepath = dir + fileName + ".jpg";
            File file = new File(sendimagepath);
            boolean fileexit = file.exists();
            // An existing file of the same name is deleted and created again. A creation failure
            // clears isSave only when no file existed before.
            if (fileexit) {
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    isSave = false;
                }
            }

            try {
                fos = new FileOutputStream(file);
                BufferedOutputStream outputStream = new BufferedOutputStream(fos);

                try {
                    // A null bitmap throws NullPointerException here, which is caught without
                    // clearing isSave, so the save still reports success with an empty file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                    outputStream.flush();
                    System.gc();
                } catch (NullPointerException e1) {
                } catch (Exception e1) {
                    isSave = false;
                }


                try {
                    outputStream.close();
                } catch (IOException e1) {
                    isSave = false;
                    e1.printStackTrace();
                }

            } catch (FileNotFoundException e1) {
                isSave = false;
                e1.printStackTrace();
            }

            // The scan broadcast is sent whether or not the write succeeded.
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(sendimagepath)));
            sendBroadcast(intent);
        } else {

            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            // path to the app-private "PhotoEditor" directory
            File directory = cw.getDir("PhotoEditor", Context.MODE_PRIVATE);
            File mypath = new File(directory, fileName + ".jpg");
            sendimagepath = mypath.toString();

            try {
                fos = new FileOutputStream(mypath);
                // Encodes PNG even though the name ends in .jpg, and the result of this branch
                // never changes the return value.
                pic_result.compress(Bitmap.CompressFormat.PNG, 100, fos);
                Log.e(TAG, "Save Bitmap");
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return isSave;

    }

    /**
     * Writes a PNG at full quality under the external PhotoEditor directory and returns true only
     * when the stream was flushed and closed without an IOException.
     */
    private boolean storeImage(Bitmap imageData, String filename) {
        boolean isImgSave = false;
        //get path to external storage (SD card)
        String iconsStoragePath = Environment.getExternalStorageDirectory() + "/PhotoEditor/";
        File sdIconStorageDir = new File(iconsStoragePath);

        //create storage directories, if they don't exist
        sdIconStorageDir.mkdirs();

        try {
            String filePath = sdIconStorageDir.toString() + filename;
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);

            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

            imageData.compress(Bitmap.CompressFormat.PNG, 100, bos);

            bos.flush();
            bos.close();
            isImgSave = true;

        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }

        return isImgSave;
    }

    /**
     * Recycles every bitmap the activity owns: the overlay bitmap kept statically in
     * GPUImageFilterTools, the working image (which Original also points to), both previews and
     * all effect thumbnails. It then cancels the shared animations. No bitmap field can be used
     * after this.
     */
    public void onDestroy() {
        super.onDestroy();
        effapplied = false;
        int count = 0;

        if (GPUImageFilterTools.overlayBmp != null && !GPUImageFilterTools.overlayBmp.isRecycled()) {
            GPUImageFilterTools.overlayBmp.recycle();
            GPUImageFilterTools.overlayBmp = null;
            System.gc();
        }


        if (pic_result != null && !pic_result.isRecycled()) {
            pic_result.recycle();
            pic_result = null;
            System.gc();
        }


        if (orientation_bitmap != null && !orientation_bitmap.isRecycled()) {
            orientation_bitmap.recycle();
            orientation_bitmap = null;
            System.gc();
        }

        if (border_bitmap != null && !border_bitmap.isRecycled()) {
            border_bitmap.recycle();
            border_bitmap = null;
            System.gc();
        }

        count = effects_images_small.size();
        for (int i = 0; i < count; i++) {
            Bitmap bmp = (Bitmap) effects_images_small.get(i);
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
                System.gc();
            }
        }

        animhidebtn.cancel();
        animsgallerybtn.cancel();
        animshowbtnup.cancel();
        animshowbtndown.cancel();
        anim_bottom_show.cancel();
        anim_btnapply.cancel();
    }

    /**
     * Walks the view tree depth first, detaching background drawable callbacks and then removing
     * each group's children.
     */
    private void unbindDrawables(View view) {
        System.gc();
        Runtime.getRuntime().gc();
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * When a panel or the crop view is open, back discards its preview. The view and GPUImage go
     * back to pic_result, all panels close, orientation and border previews are recycled and the
     * tool bar returns. super is never called, so this method never closes the activity.
     */
    public void onBackPressed() {
        Log.e(TAG, "back pressed");
        if (isfromcrop || effect_gallery.getVisibility() == View.VISIBLE
                || vintage_gallery.getVisibility() == View.VISIBLE
                || overlay_gallery.getVisibility() == View.VISIBLE
                || frame_gallery.getVisibility() == View.VISIBLE
                || border_gallery.getVisibility() == View.VISIBLE
                || orientation_gallery.getVisibility() == View.VISIBLE) {
            // Setting the flag here also makes the block at the end run right after closing a
            // panel.
            bool_showexit_dialog = true;
            pic_btn_gallery.setVisibility(View.VISIBLE);
            pic_btn_gallery.startAnimation(anim_bottom_show);
            pic_imageview.setImageBitmap(pic_result);
            mGPUImage.setImage(pic_result);
            setIsFromSave();
            if (isfromcrop) {
                isfromcrop = false;
                pic_cropImageView.setVisibility(View.GONE);
                pic_cropImageView.setImageResource(0);
                pic_imageview.setVisibility(View.VISIBLE);
                setIsFromSave();
            }

            if (effect_gallery.getVisibility() == View.VISIBLE) {
                effect_gallery.setVisibility(View.GONE);
                seek_layout.setVisibility(View.GONE);
                Log.e(TAG, "effectback");
                setIsFromSave();
            }


            if (frame_gallery.getVisibility() == View.VISIBLE) {
                frame_gallery.setVisibility(View.GONE);
                frame_galley_extra.setVisibility(View.GONE);
                setIsFromSave();
            }

            if (vintage_gallery.getVisibility() == View.VISIBLE) {
                vintage_gallery.setVisibility(View.GONE);
                setIsFromSave();
            }

            if (overlay_gallery.getVisibility() == View.VISIBLE) {
                overlay_gallery.setVisibility(View.GONE);
                setIsFromSave();
            }

            if (orientation_gallery.getVisibility() == View.VISIBLE) {
                orientation_gallery.setVisibility(View.GONE);

                if (orientation_bitmap != null && !orientation_bitmap.isRecycled()) {
                    orientation_bitmap.recycle();
                    orientation_bitmap = null;
                    setIsFromSave();
                    System.gc();
                }
            }

            if (border_gallery.getVisibility() == View.VISIBLE) {
                seek_layout.setVisibility(View.GONE);

                border_gallery.setVisibility(View.GONE);

                setIsFromSave();

                if (border_bitmap != null && !border_bitmap.isRecycled()) {
                    border_bitmap.recycle();
                    border_bitmap = null;
                    System.gc();
                }
            }

        }

        // Only resets the GPUImage input to pic_result; the Handler defined here is given no
        // message in this method.
        if (bool_showexit_dialog) {
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    if (!isFinishing()) {
                        ExitDidalog(getString(R.string.pic_exit_txt));
                    }
                }
            };
            mGPUImage.setImage(pic_result);
        }
    }

    /**
     * super.onKeyDown runs first for every key. For back with a panel open, it closes the panel
     * like onBackPressed and returns false. With no panel open and exit allowed, it shows the exit
     * dialog and returns true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (isfromcrop || effect_gallery.getVisibility() == View.VISIBLE
                    || vintage_gallery.getVisibility() == View.VISIBLE
                    || overlay_gallery.getVisibility() == View.VISIBLE
                    || frame_gallery.getVisibility() == View.VISIBLE
                    || border_gallery.getVisibility() == View.VISIBLE
                    || orientation_gallery.getVisibility() == View.VISIBLE) {
                bool_showexit_dialog = true;
                pic_btn_gallery.setVisibility(View.VISIBLE);
                pic_btn_gallery.startAnimation(anim_bottom_show);
                pic_imageview.setImageBitmap(pic_result);
                mGPUImage.setImage(pic_result);
                setIsFromSave();
                if (isfromcrop) {
                    isfromcrop = false;
                    pic_cropImageView.setVisibility(View.GONE);
                    pic_cropImageView.setImageResource(0);
                    pic_imageview.setVisibility(View.VISIBLE);
                }

                if (effect_gallery.getVisibility() == View.VISIBLE) {
                    effect_gallery.setVisibility(View.GONE);
                    seek_layout.setVisibility(View.GONE);
                }

                if (frame_gallery.getVisibility() == View.VISIBLE) {
                    frame_gallery.setVisibility(View.GONE);
                    frame_galley_extra.setVisibility(View.GONE);

                }

                if (vintage_gallery.getVisibility() == View.VISIBLE) {
                    vintage_gallery.setVisibility(View.GONE);
                }

                if (overlay_gallery.getVisibility() == View.VISIBLE) {
                    overlay_gallery.setVisibility(View.GONE);
                }

                if (orientation_gallery.getVisibility() == View.VISIBLE) {
                    orientation_gallery.setVisibility(View.GONE);
                    if (orientation_bitmap != null && !orientation_bitmap.isRecycled()) {
                        orientation_bitmap.recycle();
                        orientation_bitmap = null;
                        System.gc();
                    }
                }

                if (border_gallery.getVisibility() == View.VISIBLE) {
                    seek_layout.setVisibility(View.GONE);

                    border_gallery.setVisibility(View.GONE);

                    if (border_bitmap != null && !border_bitmap.isRecycled()) {
                        border_bitmap.recycle();
                        border_bitmap = null;
                        System.gc();
                    }
                }
                return false;
            } else if (bool_showexit_dialog) {
                ExitDidalog(getString(R.string.pic_exit_txt));
                mGPUImage.setImage(pic_result);
                return true;
            }
        }
        return false;
    }


    /**
     * Maps a frame category index to matching thumbnail and full-size arrays of equal length and
     * passes them to setIconFramesMultiple. Category 4 takes thumbnails from frame_menyou* and
     * full frames from f_menyou*, the reverse of the naming in the other categories. An index
     * outside 0..5 adds nothing.
     */
    public void setFrames(int id) {
        switch (id) {
            case 0:
                int[] frame_large_img1 = {
                        R.drawable.frame_goodnight1, R.drawable.frame_goodnight2, R.drawable.frame_goodnight3, R.drawable.frame_goodnight4,
                        R.drawable.frame_goodnight5, R.drawable.frame_goodnight6, R.drawable.frame_goodnight7, R.drawable.frame_goodnight8};
                int[] frame_small_img1 = new int[8];
                frame_small_img1[0] = R.drawable.f_goodnight1;
                frame_small_img1[1] = R.drawable.f_goodnight2;
                frame_small_img1[2] = R.drawable.f_goodnight3;
                frame_small_img1[3] = R.drawable.f_goodnight4;
                frame_small_img1[4] = R.drawable.f_goodnight5;
                frame_small_img1[5] = R.drawable.f_goodnight6;
                frame_small_img1[6] = R.drawable.f_goodnight7;
                frame_small_img1[7] = R.drawable.f_goodnight8;

                setIconFramesMultiple(frame_small_img1, frame_large_img1);
                break;
            case 1:
                int[] frame_large_img2 = {
                        R.drawable.frame_hearts1, R.drawable.frame_hearts2,R.drawable.frame_hearts3, R.drawable.frame_hearts4,
                        R.drawable.frame_hearts5, R.drawable.frame_hearts6, R.drawable.frame_hearts7, R.drawable.frame_hearts8,
                        R.drawable.frame_hearts9, R.drawable.frame_hearts10,R.drawable.frame_hearts11, R.drawable.frame_hearts12,
                        R.drawable.frame_hearts13
                };
                int[] frame_small_img2 = new int[13];
                frame_small_img2[0] = R.drawable.f_hearts1;
                frame_small_img2[1] = R.drawable.f_hearts2;
                frame_small_img2[2] = R.drawable.f_hearts3;
                frame_small_img2[3] = R.drawable.f_hearts4;
                frame_small_img2[4] = R.drawable.f_hearts5;
                frame_small_img2[5] = R.drawable.f_hearts6;
                frame_small_img2[6] = R.drawable.f_hearts7;
                frame_small_img2[7] = R.drawable.f_hearts8;
                frame_small_img2[8] = R.drawable.f_hearts9;
                frame_small_img2[9] = R.drawable.f_hearts10;
                frame_small_img2[10] = R.drawable.f_hearts11;
                frame_small_img2[11] = R.drawable.f_hearts12;
                frame_small_img2[12] = R.drawable.f_hearts13;

                setIconFramesMultiple(frame_small_img2, frame_large_img2);
                break;
            case 2:
                final int[] frame_large_img3 = {
                        R.drawable.frame_love1, R.drawable.frame_love2, R.drawable.frame_love3, R.drawable.frame_love4,
                        R.drawable.frame_love5, R.drawable.frame_love6} ;
                int[] frame_small_img3 = {
                        R.drawable.f_love1, R.drawable.f_love2, R.drawable.f_love3, R.drawable.f_love4,
                        R.drawable.f_love5, R.drawable.f_love6};

                setIconFramesMultiple(frame_small_img3, frame_large_img3);
                break;
            case 3:
                int[] frame_small_img4 = new int[8];
                int[] frame_large_img4 = new int[8];
                frame_small_img4[0] = R.drawable.f_kiss1;
                frame_small_img4[1] = R.drawable.f_kiss2;
                frame_small_img4[2] = R.drawable.f_kiss3;
                frame_small_img4[3] = R.drawable.f_kiss4;
                frame_small_img4[4] = R.drawable.f_kiss5;
                frame_small_img4[5] = R.drawable.f_kiss6;
                frame_small_img4[6] = R.drawable.f_kiss7;
                frame_small_img4[7] = R.drawable.f_kiss8;

                frame_large_img4[0] = R.drawable.frame_kiss1;
                frame_large_img4[1] = R.drawable.frame_kiss2;
                frame_large_img4[2] = R.drawable.frame_kiss3;
                frame_large_img4[3] = R.drawable.frame_kiss4;
                frame_large_img4[4] = R.drawable.frame_kiss5;
                frame_large_img4[5] = R.drawable.frame_kiss6;
                frame_large_img4[6] = R.drawable.frame_kiss7;
                frame_large_img4[7] = R.drawable.frame_kiss8;

                setIconFramesMultiple(frame_small_img4, frame_large_img4);
                break;
            case 4:
                int[] frame_small_img5 = new int[11];
                int[] frame_large_img5 = new int[11];

                frame_small_img5[0] = R.drawable.frame_menyou1;
                frame_small_img5[1] = R.drawable.frame_menyou2;
                frame_small_img5[2] = R.drawable.frame_menyou3;
                frame_small_img5[3] = R.drawable.frame_menyou4;
                frame_small_img5[4] = R.drawable.frame_menyou5;
                frame_small_img5[5] = R.drawable.frame_menyou6;
                frame_small_img5[6] = R.drawable.frame_menyou7;
                frame_small_img5[7] = R.drawable.frame_menyou8;
                frame_small_img5[8] = R.drawable.frame_menyou9;
                frame_small_img5[9] = R.drawable.frame_menyou10;
                frame_small_img5[10] = R.drawable.frame_menyou11;

                frame_large_img5[0] = R.drawable.f_menyou1;
                frame_large_img5[1] = R.drawable.f_menyou2;
                frame_large_img5[2] = R.drawable.f_menyou3;
                frame_large_img5[3] = R.drawable.f_menyou4;
                frame_large_img5[4] = R.drawable.f_menyou5;
                frame_large_img5[5] = R.drawable.f_menyou6;
                frame_large_img5[6] = R.drawable.f_menyou7;
                frame_large_img5[7] = R.drawable.f_menyou8;
                frame_large_img5[8] = R.drawable.f_menyou9;
                frame_large_img5[9] = R.drawable.f_menyou10;
                frame_large_img5[10] = R.drawable.f_menyou11;

                setIconFramesMultiple(frame_small_img5, frame_large_img5);
                break;
            case 5:
                int[] frame_small_img6 = new int[6];
                int[] frame_large_img6 = new int[6];

                frame_small_img6[0] = R.drawable.f_keepkalm1;
                frame_small_img6[1] = R.drawable.f_keepkalm2;
                frame_small_img6[2] = R.drawable.f_keepkalm3;
                frame_small_img6[3] = R.drawable.f_keepkalm4;
                frame_small_img6[4] = R.drawable.f_keepkalm5;
                frame_small_img6[5] = R.drawable.f_keepkalm6;

                frame_large_img6[0] = R.drawable.frame_keepkalm1;
                frame_large_img6[1] = R.drawable.frame_keepkalm2;
                frame_large_img6[2] = R.drawable.frame_keepkalm3;
                frame_large_img6[3] = R.drawable.frame_keepkalm4;
                frame_large_img6[4] = R.drawable.frame_keepkalm5;
                frame_large_img6[5] = R.drawable.frame_keepkalm6;

                setIconFramesMultiple(frame_small_img6, frame_large_img6);
                break;

        }
    }

    /**
     * Adds one thumbnail per variant to frame_galley_extra, each with its position as view id.
     * Tapping stores the full-size frame in overlayid, switches to filter 25 and renders a
     * preview. Unlike the overlay panel, it renders again even when the same frame is tapped
     * twice.
     */
    public void setIconFramesMultiple(int[] small_img, final int[] large_img) {
        for (int z = 0; z < small_img.length; z++) {
            View view = getLayoutInflater().inflate(R.layout.pic_frame_layout, null);
            final ImageView frame_img = (ImageView) view.findViewById(R.id.frame_img);
            frame_img.setId(z);
            frame_img.setImageResource(small_img[z]);
            frame_galley_extra.addView(view);
            frame_galley_extra.setVisibility(View.VISIBLE);
            frame_img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    effapplied = true;
                    overlayid = large_img[frame_img.getId()];
                    Image_effect(25);
                    Bitmap bmp;
                    try {
                        bmp = mGPUImage.getBitmapWithFilterApplied(pic_result);
                        pic_imageview.setImageBitmap(bmp);

                    } catch (NullPointerException e) {
                        pic_imageview.setImageBitmap(pic_result);
                        mGPUImage.setImage(pic_result);
                    } catch (OutOfMemoryError e) {
                        pic_imageview.setImageBitmap(pic_result);
                        mGPUImage.setImage(pic_result);
                        System.gc();

                    } catch (Exception e) {

                    }
                }
            });

        }
    }


    /**
     * Switches button01pos between 0 and 1 on each call. Any other value is left as it is.
     */
    public void applyWatermark() {
        if (button01pos == 0) {

            button01pos = 1;
        } else if (button01pos == 1) {
            button01pos = 0;
        }
    }

    /**
     * Saves with one retry, uploads the file under the bare millisecond name with no folder
     * prefix, and opens ShareSuccessActivity with the file Uri. It throws FileNotFoundException if
     * the saved file cannot be opened for the upload.
     */
    public void pic_done() throws FileNotFoundException {

        effapplied = false;
        isSave = true;

        Boolean save_status = saveBitmap("" + System.currentTimeMillis(), 100, pic_result);
        if (!save_status) {
            saveBitmap("" + System.currentTimeMillis(), 100, pic_result);
        }
        File file = new File(sendimagepath);
        Uri uri = Uri.fromFile(file);
        InputStream is = getContentResolver().openInputStream(uri);
        upload(is,""+System.currentTimeMillis());
        Intent intent = new Intent(this, ShareSuccessActivity.class);
        intent.setData(uri);
        startActivity(intent);

    }

    /**
     * Menu apply: commits the crop first, then the preview of whichever panel is visible, in the
     * same order and with the same conditions as the apply-layout case in onClick. Each branch
     * switches the menu back to save itself, so if nothing was open the menu stays as it was.
     */
    public void pic_apply() {
        if (isfromcrop) {
            isfromcrop = false;
            Bitmap cropimage = pic_cropImageView.getCroppedImage();
            setIsFromSave();

            if (cropimage != null) {
                try {
                    pic_result = cropimage.copy(Bitmap.Config.ARGB_8888, true);
                } catch (NullPointerException e) {
                    Toast.makeText(getApplicationContext(), "Unable to crop image. please try again.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
            pic_cropImageView.setVisibility(View.GONE);
            pic_cropImageView.setImageResource(0);
            pic_imageview.setVisibility(View.VISIBLE);
            pic_imageview.setImageBitmap(pic_result);
            mGPUImage.setImage(pic_result);
            if (cropimage != null && !cropimage.isRecycled()) {
                cropimage.recycle();
                cropimage = null;
                System.gc();
            }
        }
        if (effect_gallery.getVisibility() == View.VISIBLE) {
            setIsFromSave();
            if (effapplied) {
                getappliedimageGPU();
            }
            effect_gallery.setVisibility(View.GONE);
            seek_layout.setVisibility(View.GONE);
        }

        if (border_gallery.getVisibility() == View.VISIBLE) {
            setIsFromSave();

            border_gallery.setVisibility(View.GONE);
            seek_layout.setVisibility(View.GONE);

            try {
                pic_result = border_bitmap.copy(Bitmap.Config.ARGB_8888, true);
                pic_imageview.setImageBitmap(pic_result);
                mGPUImage.setImage(pic_result);
            } catch (OutOfMemoryError e) {

            } catch (Exception e) {
            }
            if (border_bitmap != null && !border_bitmap.isRecycled()) {
                border_bitmap.recycle();
                border_bitmap = null;
                System.gc();
            }

        }

        if (vintage_gallery.getVisibility() == View.VISIBLE) {
            setIsFromSave();
            if (overlayid != -1) {
                if (effapplied) {
                    getappliedimageGPU();
                }
            }
            vintage_gallery.setVisibility(View.GONE);
        }

        if (overlay_gallery.getVisibility() == View.VISIBLE) {
            setIsFromSave();
            if (overlayid != -1) {
                if (effapplied) {
                    getappliedimageGPU();
                }
            }
            overlay_gallery.setVisibility(View.GONE);
        }

        if (frame_gallery.getVisibility() == View.VISIBLE) {
            setIsFromSave();
            if (overlayid != -1) {
                if (effapplied) {
                    getappliedimageGPU();
                }
            }
            frame_gallery.setVisibility(View.GONE);
        }

        if (frame_galley_extra.getVisibility() == View.VISIBLE) {
            setIsFromSave();
            if (overlayid != -1) {
                if (effapplied) {
                    getappliedimageGPU();
                }
            }
            frame_galley_extra.setVisibility(View.GONE);
        }

        if (orientation_gallery.getVisibility() == View.VISIBLE) {
            setIsFromSave();
            orientation_gallery.setVisibility(View.GONE);

            try {
                pic_result = orientation_bitmap.copy(orientation_bitmap.getConfig(), true);
                pic_imageview.setImageBitmap(pic_result);
                mGPUImage.setImage(pic_result);
            } catch (OutOfMemoryError e) {
            } catch (Exception e) {
            }

            if (orientation_bitmap != null && !orientation_bitmap.isRecycled()) {
                orientation_bitmap.recycle();
                orientation_bitmap = null;
            }
        }
        pic_btn_gallery.startAnimation(anim_bottom_show);
        pic_btn_gallery.setVisibility(View.VISIBLE);
        bool_showexit_dialog = true;
    }

    /**
     * Switches the filter in doInBackground and renders the preview in onPostExecute on the main
     * thread. A new task is created for every tap, so eff always starts out null.
     */
    class EffectAsnyTask extends AsyncTask {
        Bitmap eff = null;
        int appylyEffectInstance;

        public EffectAsnyTask(int effectid) {
            appylyEffectInstance = effectid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Effect ids map to filter indices one to one. Any other id switches nothing, and the
            // preview then shows the current filter.
            switch (appylyEffectInstance) {
                case 0:
                    Image_effect(0);
                    break;
                case 1:
                    Image_effect(1);
                    break;
                case 2:
                    Image_effect(2);
                    break;
                case 3:
                    Image_effect(3);
                    break;
                case 4:
                    Image_effect(4);
                    break;
                case 5:
                    Image_effect(5);
                    break;
                case 6:
                    Image_effect(6);
                    break;
                case 7:
                    Image_effect(7);
                    break;
                case 8:
                    Image_effect(8);
                    break;
                case 9:
                    Image_effect(9);
                    break;
                case 10:
                    Image_effect(10);
                    break;
                case 11:
                    Image_effect(11);
                    break;
                case 12:
                    Image_effect(12);
                    break;
                case 13:
                    Image_effect(13);
                    break;
                case 14:
                    Image_effect(14);
                    break;
                case 15:
                    Image_effect(15);
                    break;
                case 16:
                    Image_effect(16);
                    break;
                case 17:
                    Image_effect(17);
                    break;
                case 18:
                    Image_effect(18);
                    break;
                case 19:
                    Image_effect(19);
                    break;
                case 20:
                    Image_effect(20);
                    break;
                case 21:
                    Image_effect(21);
                    break;
                case 22:
                    Image_effect(22);
                    break;
                case 23:
                    Image_effect(23);
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            Bitmap obmp = eff;
            try {
                // On a failed render, the unfiltered pic_result is shown and made the GPU input
                // again.
                eff = mGPUImage.getBitmapWithFilterApplied(pic_result);
                pic_imageview.setImageBitmap(eff);
            } catch (NullPointerException | OutOfMemoryError e) {
                pic_imageview.setImageBitmap(pic_result);
                mGPUImage.setImage(pic_result);
            } catch (Exception e) {
            }

            if (obmp != null && obmp != eff && !obmp.isRecycled()) {
                obmp.recycle();
                obmp = null;
                System.gc();
            }
        }
    }

    /**
     * Sets apply mode; invalidateOptionsMenu makes onCreateOptionsMenu run again and swap the
     * visible action.
     */
    private void setIsfromApply() {
        isfromApply = true;
        invalidateOptionsMenu();
    }

    /**
     * Goes back to save mode. When launched from the frame screen, the frame-return action shows
     * instead.
     */
    private void setIsFromSave() {
        isfromApply = false;
        invalidateOptionsMenu();
    }

    /**
     * Starts a new thread and returns at once, so callers never wait for or see the result. The
     * stream is closed by try-with-resources when the upload ends. The asset's public_id is set to
     * name_new. Only IOException is caught, and any other exception ends the thread.
     */
    public static void upload(final InputStream inputStream, final String name_new) {

        final Map<String, String> options = new HashMap<>();
        options.put("public_id", name_new);
        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                try (InputStream in = inputStream) {
                    Map config = new HashMap();
                    config.put("cloud_name", "YOUR_CLOUD_NAME");
                    // The upload prefix comes from PixlarsoftApplication, so the endpoint can be
                    // set without changing this method.
                    config.put("upload_prefix", PixlarsoftApplication.uploadPrefix);
                    Cloudinary cloudinary = new Cloudinary(config);
                    // an unsigned upload preset: the API secret stays off the device
                    cloudinary.uploader().unsignedUpload(in, "YOUR_UPLOAD_PRESET", options);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        };
        new Thread(runnable1).start();
    }

    /**
     * Reset confirmation with the caller's message. The Reset button reloads the original file the
     * same way PicMakerDidalog does, and keeps the current image when decoding fails.
     */
    public void createDialog(final String msg) {
        try {

            final android.app.Dialog dialog = new android.app.Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exit);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txtvw = (TextView) dialog.findViewById(R.id.exitdialog_text);
            txtvw.setText(msg);
            Button btncancel = (Button) dialog.findViewById(R.id.exitdialogbtn_close);
            Button btnok = (Button) dialog.findViewById(R.id.exitdialogButtonok);
            btnok.setText("Reset");
            btncancel.setText("No");
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bitmap obmp = pic_result;
                    if (Imagepath != null) {
                        dialog.dismiss();
                        try {
                            mGPUImage.deleteImage();
                            Orientation = getImageOrientation(Imagepath);
                            getAspectRatio(Imagepath, resolution); //To reduce image resolution if it is too high


                            pic_result = Objects.requireNonNull(getResizedOriginalBitmap(Imagepath, Orientation));
                            mGPUImage.setImage(pic_result);
                            pic_imageview.setImageBitmap(pic_result);
                            Toast.makeText(getApplicationContext(), "Your original image is back !!!", 500).show();
                        } catch (OutOfMemoryError e) {
                            Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {

                        }
                        if (obmp != null && obmp != pic_result && !obmp.isRecycled()) {
                            obmp.recycle();
                            obmp = null;
                            System.gc();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Invalid image path.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one analytics event with category Button, action Click and the given label.
     */
    public void sendEvents(String label) {
        Tracker t = ((PixlarsoftApplication) getApplication()).getTracker(PixlarsoftApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Button")
                .setAction("Click")
                .setLabel(label)
                .build());
    }

    /**
     * Reports a screen view every time the activity becomes visible, not only on first creation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Tracker t = ((PixlarsoftApplication) getApplication()).getTracker(PixlarsoftApplication.TrackerName.APP_TRACKER);
        t.setScreenName("MainActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Share dialog shown after a menu save. Each option sends the file at sendimagepath with
     * ACTION_SEND, so saveBitmap must have run first. Only the last option names a target package;
     * the others let the system choose a handler. The save option only confirms, because the file
     * is already written.
     */
    public void saveDialog(){
        try {
        final android.app.Dialog dialog = new android.app.Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_saveoptions);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            LinearLayout ll_share_fbmessanger = (LinearLayout) dialog.findViewById(R.id.dialogsave_sharetofb);
            LinearLayout ll_share_instagram = (LinearLayout) dialog.findViewById(R.id.dialogsave_sharetoinstagram);
            LinearLayout ll_share_otherapps = (LinearLayout) dialog.findViewById(R.id.dialogsave_sharetoother);
            LinearLayout ll_share_whatsapp = (LinearLayout) dialog.findViewById(R.id.dialogsave_sharetowhatsapp);
            LinearLayout ll_share_save = (LinearLayout) dialog.findViewById(R.id.dialogsave_sharetosave);

            ll_share_fbmessanger.setOnClickListener(new View.OnClickListener() {
                private static final String YOUR_APP_ID = "[YOUR_FACEBOOK_APP_ID]";
                private static final String EXTRA_APP_ID = "com.facebook.orca.extra.APPLICATION_ID";
                private static final String EXTRA_PROTOCOL_VERSION = "com.facebook.orca.extra.PROTOCOL_VERSION";
                private static final int PROTOCOL_VERSION = 20150314;

                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sendimagepath)));

                    sendIntent.setType("image/png");
                    try {
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Please Install", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });

            ll_share_instagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sendimagepath)));

                    sendIntent.setType("image/png");
                    try {
                        startActivity(sendIntent);

                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Please Install Instagram", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });

            ll_share_otherapps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sendimagepath)));
                    sendIntent.setType("image/png");
                    try {
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });

            ll_share_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
                }
            });
            ll_share_whatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sendimagepath)));
                    sendIntent.setType("image/png");
                    // Limits the intent to a single app package. If that app is missing,
                    // ActivityNotFoundException is caught and a toast is shown.
                    sendIntent.setPackage("com.whatsapp");
                    try {
                        startActivity(sendIntent);

                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "Please Install Whatsapp Messenger", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Puts the bitmap into the media store with the title "Title" and returns the content Uri it
     * reports. The action_frame caller wraps this call in a try block.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Background image load. onPreExecute shows a progress dialog that cannot be cancelled.
     * doInBackground resolves the path and decodes pic_result. onPostExecute, back on the main
     * thread, shows the image and builds the tools, or finishes with a toast.
     */
    class LoadImageAsycTask extends AsyncTask {
        ProgressDialog dialog;
        Boolean getimage;
        Float Orientation;

        @Override
        protected void onPostExecute(Object result) {

            gallery_layout.setVisibility(View.VISIBLE);
            try {
                // getimage is never set to false, so null is the failure case: wrong extension,
                // unresolved path or failed decode.
                if (getimage != null) {
                    if (getimage) {
                        Log.e("Boolean Value", getimage.toString());
                        if (pic_result != null && pic_result.getHeight() > 5 && pic_result.getWidth() > 5) {
                            pic_imageview.setImageBitmap(pic_result);
                            mGPUImage.setImage(pic_result);
                            stringMatching();
                        } else {
                            Toast.makeText(getApplicationContext(), "Image Format not supported .", Toast.LENGTH_LONG).show();
                            finish();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Unsupported media file.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Unsupported media file.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                // The dialog is dismissed even after finish(). Any exception in this method is
                // only logged.
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(MainActivity.this, "", "Loading...");
            dialog.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {

            Log.e("doinback", "doinback");

            Imagepath = getRealPathFromURI(imageuri);

            // Same case-sensitive extension list as getImage. A path that does not match leaves
            // pic_result unset.
            if (Imagepath != null && (Imagepath.endsWith(".png") || Imagepath.endsWith(".jpg") || Imagepath.endsWith(".jpeg") || Imagepath.endsWith(".bmp") || Imagepath.endsWith(".BMP") || Imagepath.endsWith(".JPG") || Imagepath.endsWith(".JPEG") || Imagepath.endsWith(".PNG") || Imagepath.endsWith(".gif") || Imagepath.endsWith(".GIF"))) {
                Orientation = getImageOrientation(Imagepath);
                getAspectRatio(Imagepath, resolution);  //To reduce image resolution if it is too high
                Log.e("getAspectRatio", "getAspectRatio");
                try {
                    pic_result = getResizedOriginalBitmap(Imagepath, Orientation);
                    // Original and pic_result point to the same bitmap, so later recycling of
                    // pic_result also affects Original.
                    Original = pic_result;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (pic_result != null) {
                    getimage = true;
                    Log.e("getimagetrue", "getimagetrue");
                }
            }
            return null;
        }

        /**
         * Guarded path lookup. A missing DATA column (index -1), an empty cursor or any exception
         * from the query gives null, which the caller treats as unsupported. A null cursor falls
         * back to the Uri's own path.
         */
        private String getRealPathFromURI(Uri contentUri) {

            String result;
            try {
                Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
                if (cursor == null) {
                    result = contentUri.getPath();
                } else {
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : null;
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

    }
}
