/*
 * Lists workers and groups and turns taps into navigation or worker input. Which group is open is
 * kept in shared preferences under "ChangeUserFragment.GroupID" and
 * "ChangeUserFragment.GroupName". Tapping a group or the back item writes those keys, then
 * replaces itself in the parent's container with a fresh instance of the same class, and that
 * instance reads them in createAdapter. Tapping a worker sends a WorkersInputBroadcast, which the
 * container's monitor applies to its selection.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user;

import android.os.Bundle;
import android.view.View;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.VolumeListAdapter;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.WorkersInputBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.pickapp.ui.listfragment.PickAppListFragment;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ChangeUserFragmentConfigurations;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter.ItemViewModel;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter.WorkerGroupsListAdapter;
import com.pelnotia.utils.Analytics;
import com.pelnotia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class ChangeUserFragment extends PickAppListFragment<ChangeUserFragmentConfigurations> {

    protected VolumeListAdapter adapter;

    /**
     * Group read from preferences in createAdapter; -1 means the root list.
     */
    protected int groupId;

    private FarmWorkDatabase farmWorkDatabase;

    @Override
    protected VolumeListAdapter createAdapter() {
        farmWorkDatabase = FarmWorkDatabase.getInstance();

        // Root rows are all groups followed by all workers; inside a group they are a back item
        // followed by that group's workers.
        ArrayList workersAndOrGroups = new ArrayList();
        List workers;

        // -1 means no group is currently selected
        groupId = FarmWorkApplication.dsp.getInt("ChangeUserFragment.GroupID", -1);
        if (groupId != -1 ) {
            workers = farmWorkDatabase.getWorkersByGroupExcluding(groupId, null);
            // The back row is labelled with the stored group name, or "" if none is stored.
            workersAndOrGroups.add(new WorkerGroupsListAdapter.BackItem(FarmWorkApplication.dsp.getString("ChangeUserFragment.GroupName", "")));
        } else {
            workers = farmWorkDatabase.getWorkerUsers();
            List<Group> groups = farmWorkDatabase.getGroups();
            workersAndOrGroups.addAll(groups);
        }

        workersAndOrGroups.addAll(workers);

        adapter = createAdapter(workersAndOrGroups);

        return adapter;
    }

    /**
     * Subclasses can override this to supply a different adapter for the same rows.
     */
    protected VolumeListAdapter createAdapter(ArrayList<Object> workersAndOrGroups) {
        return new WorkerGroupsListAdapter(activity, workersAndOrGroups);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnScrollListener(new WorkerListOnScrollListener(getActivity()));
    }

    @Override
    protected void onItemClicked(Object item, int position) {

        // Each row is an ItemViewModel, and theObject holds the Group, BackItem or WorkerUser
        // behind it.
        Object userOrGroup = ((ItemViewModel) item).theObject;

        Utils.hideSoftKeyboard(getView());

        if (userOrGroup instanceof Group) {
            //selected a group
            FarmWorkApplication.dsp.edit().putInt("ChangeUserFragment.GroupID", ((Group) userOrGroup).id).putString("ChangeUserFragment.GroupName", ((Group) userOrGroup).name).apply();

            getParentFragment().getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_fade_in,
                    R.anim.abc_fade_out,
                    R.anim.abc_fade_in,
                    R.anim.abc_fade_out).replace(R.id.container, getChangeUserFragment()).commit();

            // Called after scheduling the swap; the base hook does nothing.
            onGroupEntered((Group) userOrGroup);
            return;
        }

        if (userOrGroup instanceof WorkerGroupsListAdapter.BackItem) {
            //pressed Back - back to the roots

            FarmWorkApplication.dsp.edit().putInt("ChangeUserFragment.GroupID", -1).apply();

            // Resetting the id to -1 makes the replacement fragment build the root list of groups
            // and workers.
            getParentFragment().getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_fade_in,
                    R.anim.abc_fade_out,
                    R.anim.abc_fade_in,
                    R.anim.abc_fade_out).replace(R.id.container, getChangeUserFragment()).commit();
            return;
        }

        Analytics.SendCustomEvent(getActivity(), Analytics.CustomMetrices.WORKER_USER_CHANGED, 3);
        // Any other row is treated as a worker; the cast throws if it is not a WorkerUser.
        PickAppBroadcastManager.send(new WorkersInputBroadcast((WorkerUser)userOrGroup));
    }

    /**
     * Copies this fragment's arguments so the replacement gets the same configurations. Needs a
     * no-argument constructor; any instantiation failure becomes a RuntimeException.
     */
    protected ChangeUserFragment getChangeUserFragment() {

        ChangeUserFragment fragment;

        try {
            fragment = getClass().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("getChangeUserFragment failed - couldnt instatiate change user fragment of the same class " + getClass().toString());
        }
        fragment.setArguments(getArguments());
        return fragment;
    }

    /**
     * Hook for subclasses; the container also calls it when a barcode scan yields a group.
     */
    protected void onGroupEntered(Group group) {
    }
}
