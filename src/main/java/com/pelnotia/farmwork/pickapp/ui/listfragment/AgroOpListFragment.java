/*
 * Shows the agrotechnical operations (Actions) from the local database and highlights the chosen
 * one. Picking an entry broadcasts an AgroOpSelectedBroadcast. The arguments bundle sets the
 * header title and colour, adds optional PICK and UNKNOWN_ACTION entries, and can go back on
 * selection. The base class's loader calls createAdapter on a background thread. onLoadFinished
 * then switches between the progress, empty, no-connection and list views. When timing is enabled,
 * an extra header row switches the flow to timing mode.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.MainActivity;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.VolumeListAdapter;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.AgroOpSelectedBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.db.datatypes.FarmerDefaults;
import com.pelnotia.farmwork.services.FlowService;
import com.pelnotia.preferences.pickapp.Prefs;

import java.util.List;

public class AgroOpListFragment extends PickAppListFragment {

    private View empty;
    private View noConnection;
    private int chosenID;
    private View progress;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // chosenID is the stored operation id (default -1) in "Action Mode", otherwise 0 in pick
        // mode and -2 else. ActionsAdapter.isChosen compares each row's actionId with it.
        if(Prefs.appMode.get().equals("Action Mode"))
        chosenID = Prefs.currentAgrotechnicalOperationId.get(-1);
        else
        {
            if (FarmWorkApplication.isPickMode())
                chosenID = 0;
            else
                chosenID = -2;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            // COLOR defaults to brown and TITLE_ID to the agrotechnical actions title. setHeader
            // needs the views bound in the base class's onViewCreated, which has already run.
            int color = arguments.getInt("COLOR", R.color.brown);
            setHeader(R.drawable.menu_operations_click, arguments.getInt("TITLE_ID",R.string.agrotechnical_actions), color);
        } else {
            setHeader(R.drawable.menu_operations_click, R.string.agrotechnical_actions, R.color.brown);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = super.onCreateView(inflater, container, savedInstanceState);
        // Added after the base class's header, so the list then has two header rows. The base
        // click handler subtracts getHeaderViewsCount, so positions still map onto the adapter.
        if (FarmerDefaults.get().isTimingEnabled()) {
            View listHeader = createListHeader(inflater, getListView());
            getListView().addHeaderView(listHeader);
        }
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progress= view. findViewById(R.id.progress);
        empty = view.findViewById(R.id.empty_cont);
        noConnection = view.findViewById(R.id.no_connection_cont);
        // The spinner stays visible until onLoadFinished hides it.
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onItemClicked(Object item, int position) {
        Bundle arguments = getArguments();
        // With GO_BACK set, the activity navigates back first and the broadcast is sent
        // afterwards. The item is assumed to be an Action.
        if(arguments!=null && arguments.getBoolean("GO_BACK"))
            getActivity().onBackPressed();
        PickAppBroadcastManager.send(new AgroOpSelectedBroadcast((Action) item));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        super.onLoaderReset(loader);
        // On reset, the list is hidden and the spinner shown until the next load finishes.
        progress.setVisibility(View.VISIBLE);
        getListView().setVisibility(View.GONE);
    }

    @Override
    public void onLoadFinished(Loader loader, VolumeListAdapter data) {
        // A null result shows the no-connection view. The base loader also returns null when the
        // fragment is not resumed.
        super.onLoadFinished(loader, data);
        if (data == null) {
            noConnection.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            // An empty adapter shows the empty view, and the list itself is still made visible
            // below.
            if (data.isEmpty()) {
                empty.setVisibility(View.VISIBLE);
                noConnection.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.GONE);
                noConnection.setVisibility(View.GONE);
                volumeHandleAdapter = data;
                listView.setAdapter(volumeHandleAdapter);
            }
        }
        progress.setVisibility(View.GONE);
        getListView().setVisibility(View.VISIBLE);
    }

    @Override
    protected VolumeListAdapter createAdapter() {
        // The list from getActions is changed in place. Both inserts go to index 0, so with both
        // flags UNKNOWN_ACTION comes first and PICK second.
        List<Action> actions = FarmWorkDatabase.getInstance().getActions();
        Bundle arguments = getArguments();
        if(arguments!=null && arguments.getBoolean("INCLUDE_PICK",false))
        {
            actions.add(0,Action.PICK);
        }
        if(arguments!=null && arguments.getBoolean("INCLUDE_UNKNOWN_ACTIVITY",false))
            actions.add(0,Action.UNKNOWN_ACTION);
        return new ActionsAdapter(getActivity(),actions);
    }


    /**
     * Clicking the timing header closes this fragment through MainActivity, so the host must be a
     * MainActivity, and then broadcasts GoToTimingMode.
     */
    private View createListHeader(LayoutInflater inflater, ViewGroup listView) {
        TextView view = (TextView) inflater.inflate(R.layout.list_header_agrotechnical_operations, listView, false);
        view.setText(getString(R.string.timing));
        view.setOnClickListener(v -> {
            ((MainActivity) getActivity()).closeChangeAgrotechnicalOperationFragment();
            PickAppBroadcastManager.send(new FlowService.GoToTimingMode());
        });
        return view;
    }

    /**
     * Colours are resolved once in the constructor rather than for each row.
     */
    public class ActionsAdapter extends VolumeListAdapter<Action> {
        private final int navy;
        private final int black;
        private final int white;

        public ActionsAdapter(Context context, List<Action> actions) {
            super(context, actions);
            setChosenColor(R.color.navy);
            navy = getResources().getColor(R.color.navy);
            black = getResources().getColor(R.color.black);
            white = getResources().getColor(R.color.white);
        }

        @Override
        protected boolean isChosen(int position) {
            // Reads the outer fragment's chosenID, so the highlight follows the mode found in
            // onActivityCreated.
            return ((Action) getItem(position)).actionId == chosenID;
        }

        @Override
        protected void populateView(View view, Action action) {
            TextView textView = view.findViewById(R.id.workerName);
            textView.setText(action.toString());
            // Compares by reference: only the shared Action.PICK instance is drawn in navy, and
            // every other row in black.
            if(action==Action.PICK)
                textView.setTextColor(navy);
            else
                textView.setTextColor(black);
        }

        @Override
        protected int getRowLayoutId(int type) {
            return R.layout.list_row_layout;
        }
    }
}
