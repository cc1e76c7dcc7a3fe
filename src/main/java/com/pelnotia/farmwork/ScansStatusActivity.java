/*
 * An activity that hosts a pager with the sticker list page and, on manager devices in some modes,
 * a second page of scans per worker.
 */
package com.pelnotia.farmwork;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelnotia.preferences.pickapp.Prefs;

public class ScansStatusActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_pager);
        MyAdapter mAdapter = new MyAdapter(getSupportFragmentManager());

        ViewPager mPager = findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
    }

    /**
     * Only the page in view is moved to the resumed state.
     */
    public static class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // Two pages only for Per Box, Personal, QS and Action Mode on a manager device. QA and
            // other modes always get one.
            switch (Prefs.appMode.get()) {
                case "Per Box":
                case "Personal":
                case "QS":
                case "Action Mode":
                    if(Prefs.pickManagerDevice.get()) {
                        return 2;
                    } else {
                        return 1;
                    }
                case "QA":
                    return 1;
            }
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 exists only when getCount returns 2. Every other position gives the
            // sticker list.
            if (position == 1) {
                return new ScansPerWorkerFragment();
            } else {
                return new StickerListFragment();
            }
        }
    }
}
