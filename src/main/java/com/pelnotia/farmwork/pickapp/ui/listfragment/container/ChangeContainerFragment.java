/*
 * Lists every container from the database through ContainersListAdapter. Tapping a row stores that
 * container's id in the currentContainerTypeId preference and goes back. The clear button removes
 * the preference and goes back. Both actions hide the soft keyboard first. The adapter is kept in
 * a field so a click can look up its item by position.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.container;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelnotia.farmwork.MainActivity;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.VolumeListAdapter;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Container;
import com.pelnotia.farmwork.pickapp.ui.listfragment.PickAppListFragment;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.WorkerListOnScrollListener;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Utils;

import java.util.ArrayList;

/**
 * List fragment for selecting a {@link Container}.
 */
public class ChangeContainerFragment extends PickAppListFragment<ChangeContainerFragmentConfigurations> {

    public static final String TAG = "Change container fragment";

    private FarmWorkDatabase farmWorkDatabase;
    protected VolumeListAdapter adapter;

    protected int groupId;

    @Override
    protected VolumeListAdapter createAdapter() {
        farmWorkDatabase = FarmWorkDatabase.getInstance();

        ArrayList<Container> containers = new ArrayList<>();
        containers.addAll(farmWorkDatabase.getContainers());

        // The adapter is stored for onItemClicked; subclasses can supply another adapter through
        // createAdapter(containers).
        return adapter = createAdapter(containers);
    }

    protected VolumeListAdapter createAdapter(ArrayList<Container> containers) {
        return new ContainersListAdapter(activity, containers);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the same scroll listener as the worker lists.
        listView.setOnScrollListener(new WorkerListOnScrollListener(getActivity()));

        Button clearButton = view.findViewById(R.id.btnClearContainerSelection);
        clearButton.setOnClickListener(v -> {
            Utils.hideSoftKeyboard(ChangeContainerFragment.this.getView());
            // Clearing leaves no container selected before returning.
            Prefs.currentContainerTypeId.clear();
            ((MainActivity) ChangeContainerFragment.this.getActivity()).performBackAction();
        });
    }

    @Override
    protected void onItemClicked(Object item, int pos) {
        Utils.hideSoftKeyboard(getView());

        // The click position is used directly as the adapter index; the item argument is not used.
        int userId = pos;

        Container container = (Container) adapter.getItem(userId);

        // Only the id is stored, not the container object.
        Prefs.currentContainerTypeId.set(container.id);

        ((MainActivity) getActivity()).performBackAction();
    }

    @Override
    protected ChangeContainerFragmentConfigurations getDefaultConfigurations() {
        return new ChangeContainerFragmentConfigurations();
    }
}
