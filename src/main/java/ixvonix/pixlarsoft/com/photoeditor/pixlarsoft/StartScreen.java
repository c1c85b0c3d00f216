/*
 * Shows a tabbed home screen with a preview image, taking that image from the URI the activity was
 * launched with or, if there is none, from the newest photo in the external media store. For a
 * launch URI, LoadImageAsycTask resolves it to a file path on a background thread, reads its EXIF
 * rotation, has getAspectRatio compute a target size, and has getResizedOriginalBitmap decode a
 * scaled, rotated copy. onPostExecute then shows that copy or finishes the activity. Tapping the
 * photo button or the preview opens MainActivity with the current URI, and onActivityResult swaps
 * the preview for the bitmap at the returned URI. The share button sends the current URI in an
 * ACTION_SEND intent.
 */
package ixvonix.pixlarsoft.com.photoeditor.pixlarsoft;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import ixvonix.pixlarsoft.com.photoeditor.MainActivity;
import ixvonix.pixlarsoft.com.photoeditor.R;
import ixvonix.pixlarsoft.com.photoeditor.adapter.StartScreenAdapter;

public class StartScreen extends FragmentActivity{


    private ImageView mImage;
    private ImageView mGalleryButton;
    private ImageView mSaveButton;
    /**
     * The current image URI, replaced by checkStartIntent and onActivityResult and read by the tap
     * and share listeners and by the background loader.
     */
    private Uri mImageUri;
    private int currentapiVersion ;
    /**
     * Target size written by getAspectRatio and read by getResizedOriginalBitmap, so
     * getAspectRatio has to run first for every image.
     */
    private int imagewidth,imageheight;
    /**
     * resolution and imageHeight are set from the screen in onCreate; the imageHeight local in
     * getResizedOriginalBitmap shadows this field.
     */
    private int resolution,imageWidth,imageHeight;
    private final static int EXTERNAL_STORAGE_UNAVAILABLE = 1;
    private final static int ACTION_REQUEST_GALLERY = 99;

    private final static int ACTION_REQUEST_FEATHER = 100;
    private final static int REQUEST_CODE_CAMERA = 101;
    private String Imagepath;
    /**
     * Bitmap from an activity result; the old one is recycled before each replacement, so only one
     * is held at a time.
     */
    private Bitmap bitmap;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread.
     */
    private Bitmap pic_result;
    private String mApiKey;
    private Boolean isSave = false;
    Button gallry;
    private File mGalleryFolder;
    private ImageView MshareButton;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        Log.i("oncreate","onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainlayout);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
         // Example: a 1080 by 1920 screen gives resolution 720 and imageHeight 1280. resolution is
         // both the size threshold and the longest target side in getAspectRatio.
         resolution = (int)(metrics.widthPixels/1.5);
         imageHeight = (int)(metrics.heightPixels/1.5);

        MshareButton =(ImageView)findViewById(R.id.iv_share);
        // checkStartIntent compares this with HONEYCOMB, so it must be set before the call below.
        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The adapter gets four tab titles and a page count of 4, and the tab strip takes its tabs
        // from the pager.
        pager.setAdapter(new StartScreenAdapter(getSupportFragmentManager(),
                new CharSequence[]{"Album", "Inspiration", "Gallery", "Events"}, 4));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        // The views used here and in the listeners are already bound, because setContentView above
        // triggered onContentChanged.
        checkStartIntent();

        mGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StartScreen.this,MainActivity.class);
                // MainActivity reads the image from the intent's data.
                i.setData(mImageUri);
                // Request code 1 lands in the first case of onActivityResult. mImageUri may still
                // be null here if no start URI or gallery image was found.
                startActivityForResult(i, 1);
            }
        });

        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageUri != null) {
                    Intent j = new Intent(StartScreen.this,MainActivity.class);
                    j.setData(mImageUri);
                    // A RESULT_OK return for request code 9 matches no case in the switch. Only a
                    // result code of 9 updates the preview from this launch.
                    startActivityForResult(j, 9);
                }
            }
        });
        MshareButton.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   if(mImageUri!=null)
                                                   {

                                                       final Intent emailintent = new Intent( android.content.
                                                               Intent.ACTION_SEND);
                                                       // The toast is shown before the send activity
                                                       // starts. The stream is always labelled image/png,
                                                       // whatever the file's actual format.
                                                       Toast.makeText(getApplicationContext(), "Choose The Method",
                                                               Toast.LENGTH_LONG).show();

                                                       // Starts the receiving activity in its own task.
                                                       emailintent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                                                       emailintent.putExtra( Intent.EXTRA_STREAM, mImageUri );
                                                       emailintent.setType( "image/png" );
                                                       startActivity(emailintent);
                                                   }
                                               }
                                           });
    }// end of main onCreate Method

       /**
     * Check The App Start By Intent Or Not
     */
    public void checkStartIntent()
    {
        // A launch URI gets decoded for the preview. Otherwise the newest gallery image only
        // becomes the current URI, and the preview stays empty until a result arrives.
        if(getIntent().getData()!= null)
        {
            mImageUri = getIntent().getData();
            Log.e("uri", mImageUri.toString());
            // Below HONEYCOMB the URI is stored but nothing is decoded into the preview.
            if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                new LoadImageAsycTask().execute();
            }
            Log.e("ImageLoad","done");
        }
        else
        {
            mImageUri = pickNewestImage();
        }

    }


    /**
     * Returns the most recently taken external image, or null if there is none.
     */
    private Uri pickNewestImage() {
        // Select external images.
        final Uri u = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the DATA column is read below, although five columns are requested.
        final String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.MIME_TYPE };
        // Sorting by DATE_TAKEN descending puts the newest photo in the first row.
        final String order = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        // A null cursor skips the block, so the method returns null.
        final Cursor c = getContentResolver().query(u, columns, null, null, order);
        Uri newestUri  = null;

        if (c != null) {
            // Take the first (newest) one.
            final int count = c.getCount();
            Log.d("LOG_TAG", "pickNewestImage. total images: " + count + ", position: ");
            // If there are no images, newestUri stays null.
            if (count > 0 && c.moveToFirst()) {
                final String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                // The URI is made from the file path in DATA, not built from the content ID.
                newestUri  = Uri.fromFile(new File(path));
                Log.d("LOG_TAG", newestUri.toString());
            }

            c.close();
        }
        return newestUri;
    }
    /**
     * This method is called when the started activity has finished, with the
     * result it supplied.
     *
     * @param requestCode
     *            The original request code as given to start the activity
     * @param resultCode
     *            {@link Activity#RESULT_OK} for a picked image, or 9 when the
     *            editor returns a saved image
     */
    @Override
    protected  void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK, only request codes 1 and 2 are handled. Any other request code falls
        // through the switch without effect.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 1:
                case 2:
                    // Reset current image
                    mImage.setImageBitmap(null);
                    // The view is cleared before recycling, so it never draws a recycled bitmap.
                    if (bitmap != null && !bitmap.isRecycled())
                    {
                        bitmap.recycle();
                        bitmap = null;
                    }

                    mImageUri = data.getData();
                    // Decodes at full resolution with no resizing and no EXIF rotation, unlike the
                    // launch path in LoadImageAsycTask.
                    bitmap = GetImageImageRemaker(data);

                    if (bitmap != null)
                    {
                        // Update UI
                        mImage.setImageBitmap(bitmap);
                    }
                    break;
            }
        }
        else if(resultCode ==9)
        {
            isSave=true;
            mImage.setImageBitmap(null);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            mImageUri = data.getData();
            bitmap = GetImageImageRemaker(data);
            if (bitmap != null)
            {
                // Update UI
                mImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public  void onContentChanged()
    {
        super.onContentChanged();
        // setContentView calls onContentChanged, so these views are bound before onCreate uses
        // them in checkStartIntent and the listeners.
        mGalleryButton = (ImageView) findViewById(R.id.iv_photo);
        mImage = (ImageView) findViewById(R.id.iv_image_show);
    }

    /**
     * Loads the image whose URI is in the data field of the given intent.
     *
     * @param data
     *            Intent containing image URI in its data field.
     *
     * @return The loaded bitmap or <code>null</code> if it cannot be loaded.
     */


    private Bitmap GetImageImageRemaker(Intent data) {
        Bitmap localBitmap = null;
        try {
            Uri imageFileUri = data.getData();
            // Any failure, such as a missing URI or an unreadable stream, ends in the catch. The
            // null result leaves the preview cleared in onActivityResult.
            localBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageFileUri);
        } catch (Exception localException) {
            // leave the bitmap null
        }

        return localBitmap;
    }





    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }


    /**
     * Reads the URI from a string extra named "uri" rather than from the intent's data. Only
     * getImage calls this.
     */
    private void getIntentExtra()
    {
        Bundle extras = getIntent().getExtras();
        String uri = extras.getString("uri");
        mImageUri = Uri.parse(uri);
    }

    /***
     * this method will calculate the target width and height for the image .
     * @param path for image
     * @param requiredSize optimal size
     */


    private void getAspectRatio(String path, float requiredSize)
    {
        //Check size Of Image
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the bounds into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        // This decodes the image and populates the options
        // with various information about the image,
        // but sadly not the orientation.
        BitmapFactory.decodeFile(path, options);
        float width = (float)options.outWidth;
        float height = (float)options.outHeight;
        float aspectRatio = width / height;
        // Example with resolution 720: a 600x400 image keeps its size. A 4000x3000 image has
        // aspect 1.333 and becomes 720x540. A 3000x4000 portrait has aspect 0.75 and becomes
        // 540x720. The threshold uses the resolution field, while the new long side comes from
        // requiredSize.
        if (width < resolution && height<resolution)
        {
            imagewidth = (int)width;
            imageheight = (int)height;
        }
        else
        {
            if (aspectRatio > 1f)
            {
                width = requiredSize;
                height = width / aspectRatio;
            }
            else
            {
                height = requiredSize;
                width = height * aspectRatio;
            }
            imagewidth = (int)width;
            imageheight = (int)height;
        }

    }


    /**
     * this method will resize image bitmap
     * @param path
     * @param rotation rotation for bimap
     */
    private Bitmap getResizedOriginalBitmap(String path,float rotation)
    {
        Bitmap getBitmap = null;
        int scalefactor=1;
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bfo);
        // resize image
        int imageHeight = bfo.outHeight;
        int imageWidth = bfo.outWidth;
        // A bounds decode that yields no positive dimension returns null, which doInBackground
        // reports as an unsupported file.
        if (bfo.outWidth > 0 || bfo.outHeight > 0)
        {
            int desiredWidth = imagewidth;
            int desiredHeight = imageheight;
            // Example: a 4000-wide image with target width 720 gives 2000 > 720, so it is decoded
            // at inSampleSize 2 as 2000x1500. The matrix then scales it by 720/2000 = 0.36 on both
            // axes. A 1200-wide image skips subsampling and is scaled by 720/1200 = 0.6.
            if (imageWidth/2 > desiredWidth)
            {
                scalefactor=2;
                imageWidth = imageWidth/2;
                imageHeight = imageHeight/2;
                float sx = ((float) desiredWidth / imageWidth);
                float sy = ((float) desiredHeight / imageHeight);
                bfo.inJustDecodeBounds = false;
                bfo.inDither = false;
                bfo.inSampleSize = scalefactor;
                bfo.inScaled = false;
                bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
                getBitmap = BitmapFactory.decodeFile(path, bfo);

                Matrix matrix = new Matrix();
                // The scale is applied before the rotation. The target comes from unrotated
                // bounds, so a 90 or 270 degree rotation swaps the output, e.g. 720x540 becomes
                // 540x720.
                matrix.postScale(sx, sy);
                matrix.postRotate(rotation);
                // The matrix result is copied to a mutable ARGB_8888 bitmap, which is the one
                // returned.
                getBitmap = Bitmap.createBitmap(getBitmap, 0, 0, getBitmap.getWidth(), getBitmap.getHeight(), matrix, true).copy(Bitmap.Config.ARGB_8888, true);

            }
            else
            {
                // Without subsampling, sx and sy are the exact ratios of the target size to the
                // full image size, so an image already under the threshold gets a factor of 1.
                float sx = ((float) desiredWidth / imageWidth);
                float sy = ((float) desiredHeight / imageHeight);
                bfo.inJustDecodeBounds = false;
                bfo.inDither = false;
                bfo.inSampleSize = scalefactor;
                bfo.inScaled = false;
                bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
                getBitmap = BitmapFactory.decodeFile(path, bfo);
                Matrix matrix = new Matrix();
                matrix.postScale(sx, sy);
                matrix.postRotate(rotation);
                getBitmap = Bitmap.createBitmap(getBitmap, 0, 0, getBitmap.getWidth(), getBitmap.getHeight(), matrix, true).copy(Bitmap.Config.ARGB_8888, true);


            }
            return getBitmap;
        }
        else
        {
            return null;
        }
    }
    /**
     * this method returns the rotation in degrees given by the image's exif orientation
     */
    private float getImageOrientation(String path)
    {
        float degree = 0.0f;
        ExifInterface exif = null;
        try
        {
            exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL. Flip and transpose values match no case,
            // so they also give 0 degrees.
            int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (result)
            {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90.0f;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180.0f;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270.0f;
                    break;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
    private String getRealPathFromURI(Uri contentUri) {
        // With no cursor, the URI's own path component is used as the file path.
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // An empty cursor or a missing DATA column yields null, which doInBackground treats as
            // an unsupported file.
            String path = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : null;
            cursor.close();
            return path;
        }
    }
    /**
     * Decodes the launch image off the UI thread through the outer class's fields: doInBackground
     * fills Imagepath and pic_result, and onPostExecute shows the result or finishes the activity.
     */
    class LoadImageAsycTask extends AsyncTask<Object, Object, Object>
    {
        ProgressDialog dialog;
        /**
         * Becomes true only when the extension matched and a bitmap was decoded.
         */
        Boolean getimage = false;
        Float Orientation;
        protected void onPostExecute(final Object result)
        {
            if (getimage)
            {
                Log.e("Boolean Value", getimage.toString());
                // A result of 5 pixels or fewer on either side is rejected as unsupported.
                if(pic_result!=null  && pic_result.getHeight()>5 && pic_result.getWidth()>5)
                {
                    mImage.setImageBitmap(pic_result);
                }
                else
                    {
                        Toast.makeText(getApplicationContext(), "Image Format not supported .", Toast.LENGTH_LONG).show();
                        finish();
                    }
            }
            else
                {
                Toast.makeText(getApplicationContext(), "Unsupported media file.", Toast.LENGTH_SHORT).show();
                finish();
            }
            dialog.dismiss();
        }

        protected void onPreExecute()
        {
            // The dialog cannot be cancelled, so it blocks interaction until onPostExecute
            // dismisses it.
            dialog = ProgressDialog.show(StartScreen.this, "", "Loading...");
            dialog.setCancelable(false);
            super.onPreExecute();
        }

        protected Object doInBackground(final Object... params)
        {
            Log.e("doinback","doinback");
            // Runs on the worker thread and resolves the current URI to a file path, writing it to
            // the outer field.
            Imagepath = getRealPathFromURI(mImageUri);
            // The extension check is case sensitive, so only the spellings listed pass; a path
            // ending in ".Jpg" or ".webp" is rejected.
            if ((Imagepath != null) && (Imagepath.endsWith(".png") || Imagepath.endsWith(".jpg") || Imagepath.endsWith(".jpeg") || Imagepath.endsWith(".bmp") || Imagepath.endsWith(".BMP") || Imagepath
                    .endsWith(".JPG") || Imagepath.endsWith(".JPEG") || Imagepath.endsWith(".PNG") || Imagepath.endsWith(".gif") || Imagepath.endsWith(".GIF")))
            {
                Orientation = getImageOrientation(Imagepath);
                // Has to come before getResizedOriginalBitmap, which reads the target size this
                // call sets.
                getAspectRatio(Imagepath, resolution);
                Log.e("getAspectRatio","getAspectRatio");
                pic_result = getResizedOriginalBitmap(Imagepath, Orientation);
                if (pic_result != null) {
                    getimage = true;
                    Log.e("getimagetrue","getimagetrue");
                }
            }
            return null;
        }

        /****
         * this method will set image in ImageView
         */
        void getImage()
        {
            // Runs the same pipeline as doInBackground, but synchronously on the calling thread
            // and from the "uri" extra. This local flag shadows the task's field.
            Boolean getimage = false;
            getIntentExtra();
            if(mImageUri!=null)
            {
                Imagepath = getRealPathFromURI(mImageUri);
                if((Imagepath!=null)&&(Imagepath.endsWith(".png")||Imagepath.endsWith(".jpg")||Imagepath.endsWith(".jpeg")||Imagepath.endsWith(".bmp")||Imagepath.endsWith(".BMP")||Imagepath.endsWith(".JPG")||Imagepath.endsWith(".JPEG")||Imagepath.endsWith(".PNG")||Imagepath.endsWith(".gif")||Imagepath.endsWith(".GIF")))
                {
                    Float ff = getImageOrientation(Imagepath);
                    getAspectRatio(Imagepath,resolution);
                    pic_result=getResizedOriginalBitmap(Imagepath,ff);
                }
                // Unlike doInBackground, this checks pic_result even when the extension test
                // failed, so a bitmap left over from an earlier load can still count as success.
                if(pic_result!=null)
                {
                    getimage=true;
                }
                if (getimage)
                {
                    if(pic_result!=null   && pic_result.getHeight()>5 && pic_result.getWidth()>5)
                    {
                        mImage.setImageBitmap(pic_result);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Image Format not supported .", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Unsupported media file.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }

    }
}
