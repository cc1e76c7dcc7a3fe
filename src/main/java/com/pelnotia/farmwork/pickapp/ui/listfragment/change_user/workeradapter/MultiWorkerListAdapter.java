/*
 * Extends the worker and group list adapter so several workers can be chosen at once, with the
 * choice kept in a MultiUserHandler. Group rows get a three-state checkbox that reflects how many
 * of the group's workers are chosen. Worker rows get a checkbox and a highlight for the last
 * selected worker. When tag lists are enabled, the first row of each type section also gets a box
 * that adds or removes the whole section. selectedCount, isSelected and isChosen answer from the
 * handler, and changes call sort() or notifyDataSetChanged() so rows are rebound from it.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.pickapp.ui.main.components.ThreeStateCheckBox;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.collection_utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class MultiWorkerListAdapter extends WorkerGroupsListAdapter {

    private final UserSelectionManager.MultiUserHandler multiUserHandler;
    private WorkerUser lastSelected;
    /**
     * Resolved once in the constructor and reused for every highlighted row.
     */
    private int lastSelectedColor;
    /**
     * Used to post the delayed sort and scroll after a whole group is chosen.
     */
    private final ListView listView;

    public MultiWorkerListAdapter(ListView listView, UserSelectionManager.MultiUserHandler multiUserHandler, Context context, List<Object> objects) {
        super(context, objects);
        this.multiUserHandler = multiUserHandler;
        this.listView = listView;
        lastSelectedColor = getContext().getResources().getColor(R.color.mouse_light);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void populateView(View view, ItemViewModel model) {
        super.populateView(view, model);
        if (model.isGroup()) {
            ThreeStateCheckBox cb = view.findViewById(R.id.threeState);
            // When tag lists are disabled the click listener is removed; otherwise the checkbox's
            // default click handling is restored, since rows are reused.
            if (!Prefs.workerTagsPolicy.isListEnabled()) {
                cb.setOnClickListener(null);
            } else {
                cb.setDefaultClickListener();
            }
            TextView text = view.findViewById(R.id.workerName);
            text.setGravity(Gravity.RIGHT);
            Group group = (Group) model.theObject;
            // Cleared before setState so that restoring a recycled row from the handler does not
            // fire the callback and alter the selection.
            cb.setOnStateChangedListener(null);
            int selected = multiUserHandler.getForGroup(group).size();
            int all = group.workerIds.size();

            // 0 means all chosen, 1 some and 2 none. Example: 3 of 5 gives 1, 5 of 5 gives 0, and
            // none gives 2.
            int state = selected > 0 ? (selected == all ? 0 : 1) : 2;
            cb.setState(state);
            cb.setOnStateChangedListener((checkBox, isChecked) -> {
                // State 2 removes the group's workers and re-sorts at once.
                if (isChecked == 2) {
                    multiUserHandler.removeGroup(group);
                    sort();
                } else if (isChecked == 0) {
                    multiUserHandler.clear();
                    multiUserHandler.addGroup(group);

                    notifyDataSetChanged();
                    if (selectedGroupExist() || Prefs.scrollToChange.get()) {
                        // After 250 ms, sorts if enabled and then scrolls. The index is offset by
                        // the list's header views, because ListView positions include headers.
                        listView.postDelayed(() -> {
                            if (Prefs.sortSelection.get()) {
                                sort();
                            }
                            if (Prefs.scrollToChange.get()) {
                                listView.smoothScrollToPosition(indexOf(group) + listView.getHeaderViewsCount());
                            }
                        }, 250);


                    }
                }
            }, false);
            cb.setVisibility(View.VISIBLE);
        } else if (model.isWorkerUser()) {
            CheckBox cb = view.findViewById(R.id.checkBox1);
            cb.setVisibility(View.VISIBLE);
            WorkerUser worker = (WorkerUser) model.theObject;
            // Checkbox state always comes from the handler, so recycled rows show the current
            // selection.
            cb.setChecked(multiUserHandler.contains(worker));
            if (multiUserHandler.contains(worker)) {
                view.setOnTouchListener(null);
            }

            // Recycled views need their background cleared when they no longer hold the last
            // selected worker.
            if (worker.equals(lastSelected)) {
                view.findViewById(R.id.c).setBackgroundColor(lastSelectedColor);
            } else {
                view.findViewById(R.id.c).setBackground(null);
            }
            if (model.isFirstInGroup() && Prefs.workerTagsPolicy.isListEnabled()) {
                CheckBox selectWholeGroup = view.findViewById(R.id.select_whole_group);
                selectWholeGroup.setVisibility(View.VISIBLE);
                // The section is the run of items sharing this first item's type.
                Collection<WorkerUser> group = getGroupByHeaderViewModel(model);
                WorkerUser notContainedWorker = CollectionUtils.findFirst(group, user -> !multiUserHandler.contains(user));
                // Cleared before setChecked so that binding does not add or remove the section's
                // workers.
                selectWholeGroup.setOnCheckedChangeListener(null);
                // Checked only when no worker in the section is missing from the handler.
                boolean checked = notContainedWorker == null;
                selectWholeGroup.setChecked(checked);
                selectWholeGroup.setOnCheckedChangeListener((compoundButton, b) -> {
                    if (b) {
                        multiUserHandler.addUsers(group);
                    } else {
                        multiUserHandler.removeUsers(group);
                    }
                    sort();
                });
            }


        }
    }

    /**
     * Starts at the model's position and collects consecutive items of the same type, stopping at
     * the list end or a type change. Example: FAVOURITE at 4–6 and REGULAR at 7 returns the
     * workers at 4, 5 and 6.
     */
    private Collection<WorkerUser> getGroupByHeaderViewModel(ItemViewModel<?> model) {
        Collection<WorkerUser> models = new ArrayList<>();
        int i = getPosition(model);
        ItemViewModel headerModel = (ItemViewModel) getItem(i);
        ItemViewModel.ModelType modelType = headerModel.getType();
        while (i < getCount() && modelType == ((ItemViewModel) getItem(i)).getType()) {
            ItemViewModel<?> groupModel = (ItemViewModel<?>) getItem(i++);
            models.add((WorkerUser) groupModel.theObject);
        }
        return models;
    }

    @Override
    protected int selectedCount(Group group) {
        // Falls back to the base count when no handler is set; isSelected below does the same.
        return multiUserHandler != null ? multiUserHandler.containsCount(group) : super.selectedCount(group);
    }

    @Override
    protected boolean isSelected(WorkerUser worker) {
        return multiUserHandler != null ? multiUserHandler.contains(worker) : super.isSelected(worker);
    }

    @Override
    protected boolean isChosen(int position) {

        // Only WorkerUser items held by the handler count as chosen; group and back rows never do.
        Object object = ((ItemViewModel) getItem(position)).theObject;
        return object instanceof WorkerUser &&
                multiUserHandler.contains(((WorkerUser) object));
    }

    /**
     * Does not refresh the list; the highlight appears when rows are next bound.
     */
    public void setLastSelected(WorkerUser workerUser) {
        lastSelected = workerUser;
    }
}
