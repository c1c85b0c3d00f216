/*
 * Maps tab positions to newly built fragments: position 0 is Album, 1 Inspiration, 2 GalleryAlbum,
 * and every other position falls through to Events. getItem builds a new fragment on each call,
 * and the state pager calls it when a page is first shown or recreated. Page count and titles come
 * from the constructor.
 */
package ixvonix.pixlarsoft.com.photoeditor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ixvonix.pixlarsoft.com.photoeditor.fragments.Album;
import ixvonix.pixlarsoft.com.photoeditor.fragments.Events;
import ixvonix.pixlarsoft.com.photoeditor.fragments.GalleryAlbum;
import ixvonix.pixlarsoft.com.photoeditor.fragments.Inspiration;

/**Adapter for tab in start screen**/
public class StartScreenAdapter extends FragmentStatePagerAdapter {


    CharSequence Titles[];

    /**
     * getCount returns this unchanged; with six tabs, positions 3, 4 and 5 would all be Events
     * fragments.
     */
    int noofTabs = 0;

    public StartScreenAdapter(FragmentManager fm, CharSequence mtitles[], int mnumberoftabs) {
        super(fm);
        this.Titles = mtitles;
        this.noofTabs = mnumberoftabs;

    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        if (position == 0) {
            fragment = new Album();

            return fragment;
        } else if (position == 1) {
            fragment = new Inspiration();
            return fragment;
        } else if (position == 2) {
            fragment = new GalleryAlbum();
            return fragment;
        } else {
            fragment = new Events();
            return fragment;
        }

    }

    @Override
    public int getCount() {
        return noofTabs;
    }



    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must hold at least noofTabs entries; getPageTitle(3) on a three-element array
        // throws ArrayIndexOutOfBoundsException.
        return Titles[position];
    }
}
