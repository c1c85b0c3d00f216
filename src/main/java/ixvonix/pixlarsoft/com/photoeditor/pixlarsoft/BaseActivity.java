package ixvonix.pixlarsoft.com.photoeditor.pixlarsoft;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the editor: an AppCompat activity, so that it can set its own Toolbar as the action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
