/*
 * Builds one equal-width tab per adapter page and keeps the highlighted tab in step with the
 * ViewPager. A tap on a tab moves the pager, and page changes call select, which colours the
 * matching child and clears the rest. Tabs are made once from the adapter's count at the time
 * setViewPager is called, so the pager needs its adapter first.
 */
package com.pelnotia.pickapp.delivery_note.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelnotia.farmwork.R;

/**
 * A row of tabs, one per page of a ViewPager (layout_tab each): a tap shows its page and the
 * selected tab is underlined in the indicator colour.
 */
public class SlidingTabLayout extends LinearLayout {
    private ViewPager viewPager;
    private int indicatorColor;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSelectedIndicatorColors(int color) {
        indicatorColor = color;
        // Before any pager is set, this highlights child 0, which does nothing while there are no
        // tabs.
        select(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_tab, this, false);
            tab.setText(adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // Width 0 with weight 1 shares the row evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            // Colour 0 is fully transparent, which clears the background of every unselected tab.
            getChildAt(i).setBackgroundColor(i == position ? indicatorColor : 0);
        }
    }
}
