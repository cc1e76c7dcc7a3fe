/*
 * A list page that counts, per worker, the scans that apply to the current app mode and shows
 * display id, name and count, with a search box that filters the rows. onViewCreated loads scans
 * recorded after a preference date and tallies them by scannerId. It then looks up each worker in
 * the database and hands the rows to the adapter. Each text change in the search box re-filters
 * the adapter from its full list.
 */
package com.pelnotia.farmwork;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.preferences.pickapp.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScansPerWorkerFragment extends ListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pager_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<Scan> scans = FarmWorkDatabase.getInstance().getAll(Prefs.getExtrasAfterDate());

        HashMap<Integer, Integer> dataMap = new HashMap<>();
        for(Scan s : scans) {
            // Scans whose syncTS is -2 are left out of every count.
            if(s.syncTS == -2) continue;
            boolean countThis = false;
            // Type 0 scans count only in Per Box, Personal and QS, and other types only in Action
            // Mode. In QA or any other mode nothing is counted, so the list is empty.
            if(s.type == 0) {
                switch (Prefs.appMode.get()) {
                    case "Per Box":
                    case "Personal":
                    case "QS":
                        countThis = true;
                        break;
                    default:
                        countThis = false;
                }
            } else {
                switch (Prefs.appMode.get()) {
                    case "Action Mode":
                        countThis = true;
                        break;
                    default:
                        countThis = false;
                }
            }

            if(countThis) {
                // First sighting of a scanner id starts its count at 1; later sightings add 1.
                if(!dataMap.containsKey(s.scannerId)) {
                    dataMap.put(s.scannerId, 1);
                } else {
                    Integer i = dataMap.get(s.scannerId);
                    if (i != null) {
                        dataMap.put(s.scannerId, i + 1);
                    }
                }
            }
        }

        ArrayList<WorkerScans> list = new ArrayList<>();

        // Rows follow HashMap key order, so the list order is not defined.
        for(Integer workerId : dataMap.keySet()) {
            Integer scanCount = dataMap.get(workerId);
            if(scanCount == null) continue;

            WorkerUser worker = FarmWorkDatabase.getInstance().getWorkerUser(workerId);
            String name = worker.firstname + " " + worker.lastname;
            int displayId = worker.displayId;

            list.add(new WorkerScans(displayId, name, scanCount));
        }

        // The adapter starts with its filtered list equal to the full list, so every row shows
        // until text is typed.
        setListAdapter(new ScansPerWorkerArrayAdapter(requireActivity(), R.layout.list_item_worker_scans, list));


        EditText editText = view.findViewById(R.id.etSearch);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((ScansPerWorkerArrayAdapter) getListAdapter()).filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * One immutable row: a worker's display id, full name and counted scans.
     */
    static class WorkerScans {
        private final int displayId;
        private final String name;
        private final int scans;

        public WorkerScans(int displayId, String name, int scans) {
            this.displayId = displayId;
            this.name = name;
            this.scans = scans;
        }

        public int getDisplayId() {
            return displayId;
        }

        public String getName() {
            return name;
        }

        public int getScans() {
            return scans;
        }
    }

    /**
     * Keeps the full row list and a current filtered list. getCount and getItem read the filtered
     * list, not the list handed to the superclass.
     */
    static class ScansPerWorkerArrayAdapter extends ArrayAdapter<WorkerScans> implements Filterable {
        List<WorkerScans> mWorkersScans;
        List<WorkerScans> mFilteredWorkersScans;

        public ScansPerWorkerArrayAdapter(@NonNull Context context, int resource, @NonNull List<WorkerScans> workersScans) {
            super(context, resource, workersScans);
            mWorkersScans = workersScans;
            mFilteredWorkersScans = mWorkersScans;
        }

        @Override
        public int getCount() {
            return mFilteredWorkersScans.size();
        }

        @Override
        public WorkerScans getItem(int position) {
            return mFilteredWorkersScans.get(position);
        }

        @Override public long getItemId(int position) {
            // The position is used as the id, so ids shift whenever the filter changes.
            return position;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            WorkerScans currentWorkerScan = getItem(position);

            // A recycled row view is reused, and only inflated when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_worker_scans, parent, false);
            }

            TextView tvDisplayId = convertView.findViewById(R.id.tvDisplayId);
            TextView tvName = convertView.findViewById(R.id.tvName);
            TextView tvScans = convertView.findViewById(R.id.tvScans);

            tvDisplayId.setText(String.valueOf(currentWorkerScan.displayId));
            tvName.setText(currentWorkerScan.name);
            tvScans.setText(String.valueOf(currentWorkerScan.scans));

            return convertView;
        }

        /**
         * Always filters from the full list. A row matches when its name contains the text,
         * ignoring case, or its display id's digits contain it, so "12" matches ids 312 and 120.
         * Empty text keeps every row.
         */
        public void filter(String text) {
            ArrayList<WorkerScans> filtered = new ArrayList<>();

            for(WorkerScans worker : mWorkersScans) {
                if(worker.name.toLowerCase().contains(text.toLowerCase())
                || String.valueOf(worker.displayId).contains(text)) {
                    filtered.add(worker);
                }
            }

            mFilteredWorkersScans = filtered;
            notifyDataSetChanged();
        }
    }
}
