/*
 * Summarises the scanned codes of the current delivery note by property: for each delivery
 * property it lists the distinct values and how many codes carry each. onViewCreated binds one
 * adapter per property to a list kept in mPropertiesLists. The observer on the manager's added
 * codes refills those same lists in place and notifies the adapters. A property container with no
 * values is hidden, and a separate empty view appears when no code has been scanned. The counts
 * come from createPropertiesValueCounters, which reads each code's properties from the manager.
 */
package com.pelnotia.pickapp.delivery_note;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.pickapp.delivery_note.model.DeliveryNoteManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeliveryNoteOverviewFragment extends Fragment {
    /**
     * Shown only when the set of added codes is empty.
     */
    private View emptyView;

    private DeliveryNoteManager deliveryNoteManager;

    public static class ValueCounter {
        public final String value;
        public final int count;

        public ValueCounter(String value, int count) {
            this.value = value;
            this.count = count;
        }
    }

    /**
     * One list per property name, created up front. The adapters hold these same lists, so updates
     * clear and refill them and never replace them.
     */
    private Map<String, List<ValueCounter>> mPropertiesLists = new HashMap<String, List<ValueCounter>>() {
        {
            for (DeliveryNoteManager.DeliveryProperty prop : DeliveryNoteManager.DeliveryProperty.values()) {
                put(prop.getPropertyName(), new ArrayList<>());
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deliveryNoteManager = FarmWorkApplication.getDeliveryNoteManager();

        // The observer uses emptyView and getView(), so it depends on onViewCreated having run;
        // with this fragment as owner, updates arrive only while it is started.
        deliveryNoteManager.getAddedCodesLiveData().observe(this, scannedCodes -> {
            boolean isCurrentLocationCodesListEmpty = scannedCodes.isEmpty();
            emptyView.setVisibility(isCurrentLocationCodesListEmpty ? View.VISIBLE : View.GONE);

            Map<String, Map<String, Integer>> allPropertiesValuesCounters = createPropertiesValueCounters(scannedCodes);

            // Fill listViews and display or hide them:
            for (DeliveryNoteManager.DeliveryProperty deliveryProperty : DeliveryNoteManager.DeliveryProperty.values()) {
                // Clearing first keeps values from an earlier set of codes out of the list.
                mPropertiesLists.get(deliveryProperty.getPropertyName()).clear();

                Map<String, Integer> valuesCounter = allPropertiesValuesCounters.get(deliveryProperty.getPropertyName());
                boolean isValuesListEmpty = valuesCounter.isEmpty();
                // Hides a property's whole container when no scanned code has a value for it.
                getView().findViewById(deliveryProperty.getContainerResourceID()).setVisibility(isValuesListEmpty ? View.GONE : View.VISIBLE);

                // Rows follow HashMap iteration order, so values appear in no defined order.
                for (Map.Entry<String, Integer> entry : valuesCounter.entrySet()) {
                    ValueCounter valueCounter = new ValueCounter(entry.getKey(), entry.getValue());
                    mPropertiesLists.get(deliveryProperty.getPropertyName()).add(valueCounter);
                }
                RecyclerView rv = getView().findViewById(deliveryProperty.getListViewResourceID());
                rv.setLayoutManager(new LinearLayoutManager(getContext()));

                rv.setHasFixedSize(true);
                // Redraws from the refilled list that the adapter from onViewCreated shares.
                rv.getAdapter().notifyDataSetChanged();
            }
        });
    }

    /** Create statistics about values of the specific properties:
     * for each property name, a map from each value to the number
     * of scanned codes that have it.
     */
    private Map<String, Map<String, Integer>> createPropertiesValueCounters(Set<String> scannedCodes){
        // Every property starts with an empty map, so lookups by any property name work even when
        // no code has that property. Example: codes A and B with value X and code C with value Y
        // for one property yield {X=2, Y=1} for that property.
        Map<String, Map<String, Integer>> allValuesCounters = new HashMap<>();

        for (DeliveryNoteManager.DeliveryProperty deliveryProperty: DeliveryNoteManager.DeliveryProperty.values()) {
            allValuesCounters.put(deliveryProperty.getPropertyName(), new HashMap<>());
        }

        // Create all statistics:
        for (String scannedCode : scannedCodes) {
            // Keys in each code's property map must be DeliveryProperty names, because only those
            // names have a pre-created counter map.
            Map<String, String> codeProperties = deliveryNoteManager.getProperties(scannedCode);
            for (Map.Entry<String, String> codeEntry: codeProperties.entrySet()) {
                String key = codeEntry.getKey();
                String value = codeEntry.getValue();

                // Last count of iterated value:
                Integer count = allValuesCounters.get(key).get(value);

                // Set new counter for value:
                allValuesCounters.get(key).put(value, count == null ? 1 : count + 1);
            }
        }

        return allValuesCounters;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delivery_note_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must be set before any added-codes update arrives, because the observer toggles this
        // view.
        emptyView = view.findViewById(R.id.emptyView);

        // initialize recyclerView data:
        for (DeliveryNoteManager.DeliveryProperty deliveryProperty : DeliveryNoteManager.DeliveryProperty.values()) {
            // The adapter wraps this property's shared list directly, not a copy.
            MyRecyclerViewAdapter adapter = new MyRecyclerViewAdapter(getContext(), R.layout.list_item_delivery_note_overview, mPropertiesLists.get(deliveryProperty.getPropertyName()));
            RecyclerView recyclerView = view.findViewById(deliveryProperty.getListViewResourceID());
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_horizontal_transparent_8dp));
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(adapter);
        }
    }

    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

        /**
         * The same list object as in mPropertiesLists; changes to it show after
         * notifyDataSetChanged.
         */
        private List<ValueCounter> mData;
        private LayoutInflater mInflater;
        private int mItemResourceID;

        // data is passed into the constructor
        MyRecyclerViewAdapter(Context context, int itemResourceID, List<ValueCounter> data) {
            this.mInflater = LayoutInflater.from(context);
            this.mItemResourceID = itemResourceID;
            this.mData = data;
        }

        // inflates the row layout from xml when needed
        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(mItemResourceID, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each row shows one value and its count, for example "X" and "2".
            ValueCounter valueCounter = mData.get(position);
            holder.tvValue.setText(valueCounter.value);
            holder.tvCount.setText(String.valueOf(valueCounter.count));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvValue;
            TextView tvCount;

            /**
             * Looks up the value and count views once per inflated row.
             */
            ViewHolder(View itemView) {
                super(itemView);
                tvValue = itemView.findViewById(R.id.tvValue);
                tvCount = itemView.findViewById(R.id.tvCount);
            }
        }
    }
}
