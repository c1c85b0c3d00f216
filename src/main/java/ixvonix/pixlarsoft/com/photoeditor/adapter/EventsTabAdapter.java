/*
 * Supplies a two-page pager for one event: position 0 builds an EventsPhotos fragment and position
 * 1 a MyUploads fragment. Each page gets the same event string under the "eventname" argument key.
 * The tab count and titles come from the caller, and getPageTitle indexes the titles array
 * directly.
 */
package ixvonix.pixlarsoft.com.photoeditor.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ixvonix.pixlarsoft.com.photoeditor.fragments.EventsPhotos;
import ixvonix.pixlarsoft.com.photoeditor.fragments.MyUploads;

public class EventsTabAdapter extends FragmentStatePagerAdapter {

    private String eventname;
    private CharSequence Titles[];
    private int noofTabs = 0;

    /**
     * mevent_id is stored as eventname and passed unchanged to both pages.
     */
    public EventsTabAdapter(FragmentManager fm, CharSequence mtitles[], int mnumberoftabs,String mevent_id) {
        super(fm);
        this.Titles = mtitles;
        this.noofTabs = mnumberoftabs;
        this.eventname = mevent_id;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = new EventsPhotos();
            // Passing the value through arguments keeps it with the fragment when the state pager
            // destroys and later recreates the page.
            Bundle bundle = new Bundle();
            bundle.putString("eventname", eventname);
            fragment.setArguments(bundle);
        } else if (position == 1) {
            fragment = new MyUploads();
            Bundle bundle = new Bundle();
            bundle.putString("eventname", eventname);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return noofTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles needs at least noofTabs entries, otherwise this index throws
        // ArrayIndexOutOfBoundsException.
        return Titles[position];
    }
}
