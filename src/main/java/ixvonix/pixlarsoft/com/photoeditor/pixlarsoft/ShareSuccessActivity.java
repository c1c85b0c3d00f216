/*
 * Loads the intent's data URI into a single image view with Picasso, scaled to fit inside the view
 * while keeping its aspect ratio.
 */
package ixvonix.pixlarsoft.com.photoeditor.pixlarsoft;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ixvonix.pixlarsoft.com.photoeditor.R;

/**
 * Shows the image it is given as data: a file, a content URI or an http URL.
 */
public class ShareSuccessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_success);
        ImageView image = (ImageView) findViewById(R.id.share_success_image);
        // fit() waits for the view to be laid out before loading.
        Picasso.with(this).load(getIntent().getData()).fit().centerInside().into(image);
    }
}
