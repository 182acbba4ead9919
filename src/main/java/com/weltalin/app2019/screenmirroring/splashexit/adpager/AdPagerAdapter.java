package com.weltalin.app2019.screenmirroring.splashexit.adpager;

import android.support.v4.app.f_2;
import android.support.v4.app.j_2;
import android.support.v4.app.n_2;

import java.util.ArrayList;

/**
 * Pages are served in the order they were added; the page count is the list size.
 */
public class AdPagerAdapter extends n_2 {
    ArrayList<f_2> fragments = new ArrayList<>();

    public AdPagerAdapter(j_2 fm) {
        super(fm);
    }

    @Override
    public f_2 a(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int b() {
        return this.fragments.size();
    }

    public void addFragment(f_2 fragment) {
        this.fragments.add(fragment);
    }
}
