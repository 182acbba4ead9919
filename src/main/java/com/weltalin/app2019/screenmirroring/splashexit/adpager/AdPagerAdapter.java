/*
 * Serves a fixed list of pager fragments in the order they were added, and reports the list size
 * as the page count.
 */
package com.weltalin.app2019.screenmirroring.splashexit.adpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class AdPagerAdapter extends FragmentPagerAdapter {
    ArrayList<Fragment> fragments = new ArrayList<>();

    public AdPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The position is the insertion index. An index out of range throws
        // IndexOutOfBoundsException.
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    /**
     * A fragment added after the pager is attached shows up only once notifyDataSetChanged is
     * called.
     */
    public void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
    }
}
