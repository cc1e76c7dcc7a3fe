/*
 * Hosts a two-tab pager whose pages are a DeliveryNoteSummaryFragment and a
 * DeliveryNoteOverviewFragment, with the tab titles drawn by a SlidingTabLayout bound to the
 * ViewPager. A scan button sends an OpenCameraCommand broadcast when pressed. The button is shown
 * only while the barcodeInputMode preference equals "SCAN_OPTION". Its visibility is checked again
 * each time that preference's LiveData emits while the view exists.
 */
package com.pelnotia.pickapp.delivery_note;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.pickapp.delivery_note.summary.DeliveryNoteSummaryFragment;
import com.pelnotia.pickapp.delivery_note.views.PickAppButton;
import com.pelnotia.pickapp.delivery_note.views.SlidingTabLayout;
import com.pelnotia.preferences.pickapp.Prefs;

public class DeliveryNoteTabsFragment extends Fragment {
    private static final int INDICATOR_COLOR_RES_ID = R.color.tabsIndicator;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private PickAppButton scanButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_note_tabs, container, false);

        // The pager adapter keeps page fragments and titles in two parallel arrays: index 0 is the
        // setup page titled from R.string.setup and index 1 is the overview. Both arrays must stay
        // the same length, because getCount reads only the fragment array.
        fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            private Fragment[] fragments = new Fragment[] {
                    new DeliveryNoteSummaryFragment(),
                    new DeliveryNoteOverviewFragment()
            };

            private String[] name = new String[] {
                    getString(R.string.setup),
                    getString(R.string.overview)
            };

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return name[position];
            }

            // Swaps in new instances of both page fragments before the base class refreshes, so
            // any later getItem call returns a fresh fragment instead of the ones built with the
            // adapter.
            @Override
            public void notifyDataSetChanged() {
                fragments = new Fragment[] {
                    new DeliveryNoteSummaryFragment(),
                    new DeliveryNoteOverviewFragment()
                };
                super.notifyDataSetChanged();
            }
        };

        mSlidingTabLayout = view.findViewById(R.id.sliding_tabs);
        mViewPager = view.findViewById(R.id.view_pager);

        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(INDICATOR_COLOR_RES_ID));
        mViewPager.setAdapter(fragmentPagerAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);

        scanButton = view.findViewById(R.id.button_start_scan);
        scanButton.setOnClickListener(v -> {
            PickAppBroadcastManager.send(new OpenCameraCommand());
        });

        // Observing with the view lifecycle owner ties the observer to this view, so it stops when
        // the view is destroyed and a recreated view registers its own.
        Prefs.barcodeInputMode.getLiveData().observe(getViewLifecycleOwner(), s -> {
            syncScanButtonVisibility();
        });

        // Sets the initial visibility at once instead of waiting for the first LiveData delivery.
        syncScanButtonVisibility();

        return view;
    }

    private void syncScanButtonVisibility() {
        String mode = Prefs.barcodeInputMode.get();

        // equals is called on the literal, so a null mode hides the button instead of throwing.
        int visibility = "SCAN_OPTION".equals(mode) ? View.VISIBLE : View.GONE;

        scanButton.setVisibility(visibility);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public static Fragment newInstance() {
        DeliveryNoteTabsFragment fragment = new DeliveryNoteTabsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}
