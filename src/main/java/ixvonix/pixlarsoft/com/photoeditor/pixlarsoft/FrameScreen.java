/*
 * Hosts a one-page pager whose page starts the editor; the editor's answer comes back to
 * onActivityResult here, which forwards the returned URI to ShareSuccessActivity.
 */
package ixvonix.pixlarsoft.com.photoeditor.pixlarsoft;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import ixvonix.pixlarsoft.com.photoeditor.R;
import ixvonix.pixlarsoft.com.photoeditor.adapter.FrameStartAdapter;

/**
 * Frames for the photo given as data: a frame opens the editor in frame mode on the photo, and the
 * framed photo it returns (result 200) is shown by ShareSuccessActivity.
 */
public class FrameScreen extends FragmentActivity {

    public static final int REQUEST_FRAME = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_pager);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The title array and the page count go together: one title, one page.
        pager.setAdapter(new FrameStartAdapter(getSupportFragmentManager(), new CharSequence[]{"Frames"}, 1));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares the result code, not the request code, with 200; any other result, such as a
        // cancel, or a missing intent starts nothing.
        if (resultCode == REQUEST_FRAME && data != null) {
            Intent intent = new Intent(this, ShareSuccessActivity.class);
            intent.setData(data.getData());
            startActivity(intent);
        }
    }
}
