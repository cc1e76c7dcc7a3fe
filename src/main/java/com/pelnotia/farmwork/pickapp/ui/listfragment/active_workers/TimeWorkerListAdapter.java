/*
 * Shows workers and groups read-only, with their time-scan status. Both id sets are loaded from
 * the database once, in the constructor, and are not refreshed, so later scans only appear with a
 * new adapter. Nothing is ever shown as chosen or selected. The comparator puts workers scanned
 * today first, then workers with pending times, then falls back to the base order. populateView
 * blocks touches on worker rows and tints a clock icon to match the same two states.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.active_workers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter.ItemComparator;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter.ItemViewModel;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter.WorkerGroupsListAdapter;

import java.util.List;
import java.util.Set;

public class TimeWorkerListAdapter extends WorkerGroupsListAdapter {
    /**
     * These workers has scanned time today
     */
    private final Set<Long> scannedTimeToday;
    /**
     * These workers has pending scanned time to upload
     */
    private final Set<Long> hasPendingTime;

    public TimeWorkerListAdapter(Context context, List<Object> objects) {
        super(context, objects);
        // Both sets hold Long ids, so the int worker ids below are cast to long before lookup; a
        // boxed Integer would never match.
        scannedTimeToday = FarmWorkDatabase.getInstance().getWorkersScannedTimeTodayIds();
        hasPendingTime = FarmWorkDatabase.getInstance().getWorkersWithPendingTimes();
    }

    @Override
    protected boolean isChosen(int position) {
        return false;
    }

    @Override
    protected boolean isSelected(WorkerUser worker) {
        return false;
    }

    @Override
    protected ItemComparator createComparator() {
        // The group count passed to the base comparator comes from selectedCount.
        return new ItemComparator(FarmWorkApplication.getActiveWorkerDataSource(), group -> {
            return selectedCount(group);
        }) {
            @Override
            public int compare(ItemViewModel c, ItemViewModel c2) {
                // The scanned-today rule applies only when both rows are ACTIVE_WORKER. For
                // example, worker 7 scanned today against worker 9 not scanned returns -1, so 7
                // sorts first.
                if (c.getType() == ItemViewModel.ModelType.ACTIVE_WORKER && c2.getType() == ItemViewModel.ModelType.ACTIVE_WORKER) {
                    int id = ((WorkerUser) c.theObject).id;
                    int id2 = ((WorkerUser) c2.theObject).id;
                    boolean c1today = scannedTimeToday.contains((long) id);
                    boolean c2today = scannedTimeToday.contains((long) id2);
                    if (c1today != c2today) {
                        return c1today ? -1 : 1;
                    }
                }
                // This applies to any two worker rows of the same type that the today rule did not
                // separate. For example, neither scanned today and only 9 pending returns 1, so 9
                // sorts before 7; rows of different types fall through to super.
                boolean bothAreWorkers = c.getType().isWorker && c2.getType().isWorker;
                boolean sameType = c.getType() == c2.getType();
                if (bothAreWorkers && sameType) {
                    int id = ((WorkerUser) c.theObject).id;
                    int id2 = ((WorkerUser) c2.theObject).id;
                    boolean c1pending = hasPendingTime.contains((long) id);
                    boolean c2pending = hasPendingTime.contains((long) id2);
                    if (c1pending != c2pending) {
                        return c1pending ? -1 : 1;
                    }
                }
                return super.compare(c, c2);
            }
        };
    }


    @Override
    protected void populateView(View convertView, ItemViewModel item) {
        super.populateView(convertView, item);
        // Group and back-item rows keep the base rendering unchanged.
        if (item.getType().isWorker) {
            convertView.setOnTouchListener(blockTouchesTouchListener);
            ImageView iconView = convertView.findViewById(R.id.clockIcon);
            // The icon is reset to GONE first because convertView may be a recycled row that
            // showed it before.
            iconView.setVisibility(View.GONE);
            int id = ((WorkerUser) item.theObject).id;
            // Today's scan takes precedence, so a worker in both sets gets the teal icon rather
            // than mouse_light.
            if (scannedTimeToday.contains((long) id)) {
                iconView.setVisibility(View.VISIBLE);
                ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(
                        getContext().getResources().getColor(R.color.teal)));
            } else if (hasPendingTime.contains((long) id)) {
                iconView.setVisibility(View.VISIBLE);
                ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(
                        getContext().getResources().getColor(R.color.mouse_light)));
            }

        }
    }

}
