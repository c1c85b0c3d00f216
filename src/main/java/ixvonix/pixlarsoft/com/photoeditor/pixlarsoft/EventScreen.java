/*
 * Reads the event name from its intent and passes it to the pager adapter, along with two tab
 * titles and a page count of 2; the tab strip then takes its tabs from the pager. A missing extra
 * passes null as the name.
 */
package ixvonix.pixlarsoft.com.photoeditor.pixlarsoft;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import ixvonix.pixlarsoft.com.photoeditor.R;
import ixvonix.pixlarsoft.com.photoeditor.adapter.EventsTabAdapter;

/**
 * One event: its photos and the user's own uploads, as two tabs. The event comes under "eventname".
 */
public class EventScreen extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_pager);
        String eventname = getIntent().getStringExtra("eventname");
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new EventsTabAdapter(getSupportFragmentManager(),
                new CharSequence[]{"Photos", "My Uploads"}, 2, eventname));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}
