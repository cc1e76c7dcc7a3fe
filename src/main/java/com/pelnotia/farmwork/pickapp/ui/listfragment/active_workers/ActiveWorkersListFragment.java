/*
 * Lists groups and workers on two levels inside ActiveWorkersContainerFragment. Without a group
 * argument it shows every group followed by every worker user. With a group argument it shows a
 * back item followed by that group's workers. Clicking a group asks the container to swap in a new
 * instance for that group, and clicking the back item swaps in a fresh top-level instance. Rows
 * are drawn by TimeWorkerListAdapter.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.active_workers;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.VolumeListAdapter;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.pickapp.ui.listfragment.PickAppListFragment;
import com.pelnotia.farmwork.pickapp.ui.listfragment.PickAppListFragmentConfigurations;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter.ItemViewModel;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter.WorkerGroupsListAdapter;
import com.pelnotia.utils.Utils;

import java.util.ArrayList;

public class ActiveWorkersListFragment extends PickAppListFragment<PickAppListFragmentConfigurations> {
    private static final String KEY_GROUP = "group_id";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeader(R.drawable.menu_operations_click, R.string.active_employees, R.color.brown);
    }

    @Override
    protected VolumeListAdapter createAdapter() {
        FarmWorkDatabase moc = FarmWorkDatabase.getInstance();
        ArrayList<Object> items = new ArrayList<>();
        // Both missing arguments and a missing group_id key lead to the top level.
        Group group = getArguments() == null ? null : (Group) getArguments().getSerializable(KEY_GROUP);

        if (group == null) {
            items.addAll(moc.getGroups());
            items.addAll(moc.getWorkerUsers());
        } else {
            // The back item comes first and is labelled with the group's name.
            items.add(new WorkerGroupsListAdapter.BackItem(group.name));
            items.addAll(moc.getWorkersByGroup(group.id));
        }
        return new TimeWorkerListAdapter(activity, items);
    }

    /**
     * Only group and back-item clicks navigate; clicks on worker rows do nothing here.
     */
    @Override
    protected void onItemClicked(Object model, int pos) {
        Object obj = ((ItemViewModel) model).theObject;
        // The soft keyboard is hidden before the list is swapped.
        Utils.hideSoftKeyboard(getView());
        if (obj instanceof Group) {
            Group group = (Group) obj;
            getContainerFragment().setChildFragment(createInstance(group));
        } else if (obj instanceof WorkerGroupsListAdapter.BackItem) {
            getContainerFragment().setChildFragment(new ActiveWorkersListFragment());
        }
    }

    /**
     * The group is passed as a Serializable under group_id, which is the key createAdapter reads.
     */
    private static ActiveWorkersListFragment createInstance(Group group) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_GROUP, group);
        ActiveWorkersListFragment fragment = new ActiveWorkersListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The cast fails with a ClassCastException if this fragment is hosted by anything other than
     * ActiveWorkersContainerFragment.
     */
    private ActiveWorkersContainerFragment getContainerFragment() {
        return (ActiveWorkersContainerFragment) getParentFragment();
    }

}
