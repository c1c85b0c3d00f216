/*
 * Pager adapter that builds a FrameFragment for position 0; other positions get no fragment from
 * getItem. The tab count and titles are supplied by the caller and returned as given.
 */
package ixvonix.pixlarsoft.com.photoeditor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ixvonix.pixlarsoft.com.photoeditor.fragments.FrameFragment;

public class FrameStartAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[];
    int noofTabs = 0;

    /**
     * getCount returns mnumberoftabs unchanged, and mtitles must hold at least that many entries
     * for getPageTitle.
     */
    public FrameStartAdapter(FragmentManager fm, CharSequence mtitles[], int mnumberoftabs) {
        super(fm);
        this.Titles = mtitles;
        this.noofTabs = mnumberoftabs;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = new FrameFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return noofTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }
}
