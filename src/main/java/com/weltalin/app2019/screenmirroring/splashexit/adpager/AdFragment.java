/*
 * Shows one page of recommended apps as a two-column grid of up to four entries from
 * AdConfig.recommendedApps. The 1-based page number passed to the constructor picks which four
 * entries are used.
 */
package com.weltalin.app2019.screenmirroring.splashexit.adpager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltalin.app2019.screenmirroring.R;

import java.util.ArrayList;

import adapters.AppGridAdapter;
import config.AdConfig;
import model.AppInfo;

public class AdFragment extends Fragment {
    private AppGridAdapter adapter;
    private ArrayList<AppInfo> apps = new ArrayList<>();
    /**
     * This is 1-based: page 1 covers indices 0 to 3, and page 2 covers indices 4 to 7.
     */
    private final int pageNumber;
    private RecyclerView recyclerView;

    @SuppressLint({"ValidFragment"})
    public AdFragment(int page) {
        this.pageNumber = page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ad_activity_fragment, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.rvApplist);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        // For page 3, pos starts at 8 and indices 8 to 11 are read. Page 0 would start at -4,
        // every read would fail, and the grid would be empty.
        int pos = (this.pageNumber * 4) - 4;
        // onCreateView runs again whenever the view is recreated. Clearing first stops the same
        // apps from being added twice.
        this.apps.clear();
        for (int i = 0; i < 4; i++) {
            try {
                // Indices past the end of AdConfig.recommendedApps are skipped, so the last page can
                // hold fewer than four apps.
                this.apps.add(AdConfig.recommendedApps.get(pos));
            } catch (Exception e) {
            }
            pos++;
        }
        this.adapter = new AppGridAdapter(getContext(), this.apps);
        this.recyclerView.setAdapter(this.adapter);
        return view;
    }

    @Override
    public String toString() {
        return "";
    }
}
