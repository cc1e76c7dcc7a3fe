/*
 * Sends an analytics event each time the worker list's scroll direction changes. It compares the
 * first visible row with the one seen on the previous callback.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user;

import android.app.Activity;
import android.widget.AbsListView;

import com.pelnotia.utils.Analytics;

public class WorkerListOnScrollListener implements AbsListView.OnScrollListener {
    private boolean scrolledUp = false;
    private Activity containingActivity;
    private int mLastFirstVisibleItem;

    public WorkerListOnScrollListener(Activity activity) {
        this.containingActivity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Events fire only on a change of direction. Starting at 0, moving to 3 sends nothing because
     * scrolledUp starts false. Moving from 3 to 1 sends "up", and a later move from 1 to 2 sends
     * "down". An unchanged first row sends nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mLastFirstVisibleItem < firstVisibleItem) {
            if (this.scrolledUp) {
                Analytics.SendAnalyticsEvent(this.containingActivity, "Settings Changes", "Worker User List Scroll", "User scrolled down before selecting user");
            }
            this.scrolledUp = false;
        }
        if (mLastFirstVisibleItem > firstVisibleItem) {
            if (!this.scrolledUp) {
                Analytics.SendAnalyticsEvent(this.containingActivity, "Settings Changes", "Worker User List Scroll", "User scrolled up before selecting user");
            }
            this.scrolledUp = true;
        }

        mLastFirstVisibleItem = firstVisibleItem;
    }
}
