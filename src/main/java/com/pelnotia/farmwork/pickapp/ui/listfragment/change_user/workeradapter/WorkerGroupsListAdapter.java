/*
 * Turns a mixed list of groups, workers and back items into row models for a list view. For each
 * row it picks a layout and a view type by model kind, and it draws a section title on rows that
 * start a section. The constructor reads the selected user id and that user's groups once. The
 * comparator (through selectedCount) and the worker type manager (through the sort-up check) both
 * rely on that snapshot. sort() must run to set each worker's type, reorder the rows and flag
 * section starts; populateView reads those flags and types. Tapping the favourite-removal icon on
 * a worker row runs sort() again.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.VolumeListAdapter;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.ActiveWorkerDataSource;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.FavouriteWorkerDataSource;
import com.pelnotia.preferences.pickapp.Prefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class WorkerGroupsListAdapter extends VolumeListAdapter<ItemViewModel> implements FirstElementMarker.ItemsCollection {

    /**
     * Returning true consumes each touch event, so a view given this listener never passes touches
     * on to its own handling.
     */
    protected final View.OnTouchListener blockTouchesTouchListener = (v, event) -> true;
    /**
     * User id captured once at construction; unlike isChosen, which reads the selection manager on
     * every call, this value is not refreshed.
     */
    private final int selected;
    /**
     * Snapshot of the selected worker's groups, looked up by selectedCount.
     */
    private final HashSet<Group> selectedGroups;
    private final Comparator<ItemViewModel> comparator;
    private final FirstElementMarker firstElementMarker;
    private final WorkerItemTypeManager workerItemTypeManager;
    private final ActiveWorkerDataSource activeWorkersDataSource = FarmWorkApplication.getActiveWorkerDataSource();

    public WorkerGroupsListAdapter(Context context, List<Object> list) {
        super(context, 0, toModels(list));
        FarmWorkDatabase farmWorkDatabase = FarmWorkDatabase.getInstance();
        selected = UserSelectionManager.getSelectedUserID();
        selectedGroups = new HashSet<>(farmWorkDatabase.getGroupsForWorker(selected));
        // A worker sorts up only when its id matches the snapshot and the sortSelection preference
        // is on; the preference is read at each type update, so a change applies on the next
        // sort().
        IsSelectedWorkerProvider isSelectedWorkerProvider = user -> isSelected(user) && selectedGroupExist();
        // Called from the constructor, so an override may only use state already set:
        // activeWorkersDataSource (field initializer) and selectedGroups above.
        comparator = createComparator();
        firstElementMarker = new FirstElementMarker(this);

        FavouriteWorkerDataSource favouriteWorkerDataSource = FarmWorkApplication.getFavouriteWorkerDataSource();
        workerItemTypeManager = new WorkerItemTypeManager(activeWorkersDataSource, favouriteWorkerDataSource, isSelectedWorkerProvider);

    }

    /**
     * The comparator gets the active workers and selectedCount, which scores a group 1 when the
     * selected worker belongs to it and 0 otherwise.
     */
    protected ItemComparator createComparator() {
        return new ItemComparator(activeWorkersDataSource, this::selectedCount);
    }

    /**
     * Despite the name, this only returns the sortSelection preference.
     */
    protected boolean selectedGroupExist() {
        return Prefs.sortSelection.get();
    }

    protected int selectedCount(Group group) {
        return selectedGroups.contains(group) ? 1 : 0;
    }

    protected boolean isSelected(WorkerUser workerUser) {
        return selected == workerUser.id;
    }

    /**
     * Static because it runs inside the super(...) call, before any instance field exists; it
     * keeps the input order.
     */
    private static List<ItemViewModel> toModels(List<Object> list) {
        ArrayList<ItemViewModel> models = new ArrayList<>();
        for (Object o : list) {
            models.add(new ItemViewModel(o));
        }
        return models;
    }

    @Override
    protected int getRowLayoutId(int position) {
        ItemViewModel model = Objects.requireNonNull(getItem(position));
        if (model.isGroup()) {
            return R.layout.list_row_layout_multi_group;
        } else if (model.isWorkerUser()) {
            return R.layout.list_row_layout_multi_worker;
        } else if (model.isBackItem()) {
            return R.layout.list_row_layout_multi_back;
        }

        // No layout for a model that is none of the three kinds.
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match getItemViewType: group 0, worker 1, back item 2; ListView expects types in
        // the range 0 to count minus 1.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        ItemViewModel model = Objects.requireNonNull(getItem(position));
        if (model.isGroup()) {
            return 0;
        } else if (model.isWorkerUser()) {
            return 1;
        } else if (model.isBackItem()) {
            return 2;
        }
        // Tells ListView not to recycle the row of an unrecognised model.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    protected boolean isChosen(int position) {
        // Reads the live selection, so the highlight follows changes made after construction; rows
        // that are not workers are never chosen.
        Object theObject = getItem(position).theObject;
        return theObject instanceof WorkerUser
                && UserSelectionManager.getSelectedUserID() == ((WorkerUser) theObject).id;
    }

    @Override
    protected void populateView(View view, ItemViewModel model) {
        View titleLayout = view.findViewById(R.id.title_layout);
        TextView title = view.findViewById(R.id.title);
        Object theObject = model.theObject;
        // The first-in-group flag is set by FirstElementMarker during sort(), so it is only
        // current after a sort.
        if (model.isFirstInGroup()) {
            titleLayout.setVisibility(View.VISIBLE);
            switch (model.getType()) {
                case GROUP:
                    title.setText(R.string.groups);
                    break;
                case SELECTED_WORKER:
                    title.setText(R.string.selected_workers);
                    break;
                case ACTIVE_WORKER:
                    title.setText(R.string.active_workers_group_title);
                    break;
                case FAVOURITE_WORKER:
                    title.setText(R.string.favourite_workers_group_title);
                    break;
                case REGULAR_WORKER:
                    // Example: if a worker of any other kind (isWorker set) sits just above, the
                    // regular section reads "other workers"; at position 0 or after a group row it
                    // reads "all workers".
                    boolean hasPrevious = false;
                    int position = getPosition(model);
                    if (position != 0) {
                        ItemViewModel previous = Objects.requireNonNull(getItem(position - 1));
                        hasPrevious = previous.getType().isWorker;
                    }
                    title.setText(hasPrevious? R.string.other_workers : R.string.all_workers);
                    break;
            }

        } else if (titleLayout != null) {
            // Only reached when the row layout has a title_layout; rows that don't start a section
            // hide it, so recycled views lose any old title.
            titleLayout.setVisibility(View.GONE);
        }

        TextView workerName = view.findViewById(R.id.workerName);

        // Back items show BackItem.toString(); any other row that is not a worker is cast to
        // Group.
        if (model.isBackItem()) {
            workerName.setText(theObject.toString());
        } else if (!model.isWorkerUser()) {
            workerName.setText(((Group) theObject).name);
        } else {
            WorkerUser workerUser = (WorkerUser) theObject;
            // With the preference on, the display id goes on its own line above the full name.
            if(Prefs.showUsersDisplayId.get()) {
                workerName.setText(workerUser.displayId + "\n" + workerUser.firstname + " " + workerUser.lastname);
            } else {
                workerName.setText(workerUser.firstname + " " + workerUser.lastname);
            }

            View selectAllWorkersIcon = view.findViewById(R.id.select_whole_group);
            // The whole-group icon is always hidden on worker rows.
            selectAllWorkersIcon.setVisibility(View.GONE);
            View favouriteNoMoreIcon = view.findViewById(R.id.favourite_no_more);
            FavouriteWorkerDataSource favouriteWorkerDataSource = FarmWorkApplication.getFavouriteWorkerDataSource();
            // Only favourites get the removal icon; otherwise it is hidden, so a recycled view
            // keeps no stale icon.
            if(favouriteWorkerDataSource.contains(workerUser.id)) {
                favouriteNoMoreIcon.setVisibility(View.VISIBLE);
                favouriteNoMoreIcon.setOnClickListener(controlView -> {
                    favouriteWorkerDataSource.setWorkerFavouriteNoMore(workerUser.id);
                    // Re-sorting sets the worker's type again, which moves it out of the
                    // favourites section and refreshes the titles.
                    sort();
                });
            } else {
                favouriteNoMoreIcon.setVisibility(View.GONE);
            }
            // Keeps the icon from taking focus, so the row itself can still receive list item
            // clicks.
            favouriteNoMoreIcon.setFocusable(false);

        }


    }


    /**
     * Order matters: types first (the comparator and the section titles depend on them), then
     * reorder, then flag section starts on the final order, then redraw.
     */
    public void sort() {
        updateItemTypes();
        sort(comparator);
        syncTemp();
        firstElementMarker.markFirstInGroups();
        notifyDataSetChanged();
    }

    /**
     * Only worker rows are re-typed; groups and back items keep their type.
     */
    private void updateItemTypes() {
        ItemViewModel item;
        for (int i = 0; i < getCount(); i++) {
            item = Objects.requireNonNull(getItem(i));
            if(item.isWorkerUser()) {
                workerItemTypeManager.updateItemType(item);
            }
        }
    }

    /**
     * A serializable label row; the row shows its name.
     */
    public static class BackItem implements Serializable {

        private final String name;

        public BackItem(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

    }

}
