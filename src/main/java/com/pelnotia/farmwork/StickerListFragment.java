/*
 * Hosts the scan list screen and attaches a StickerListAdapter to the ListView with id
 * android.R.id.list. It reloads that adapter whenever Prefs.scansHistoryInterval changes. Two
 * buttons appear only when their Prefs flags are on. The history button opens a single-choice
 * dialog that writes 0 to 3 into scansHistoryInterval, which fires the observer and refreshes the
 * list. The retry button asks for confirmation, marks all failed scans as pending and starts the
 * sync-out worker, then updates the list when that run ends.
 */
package com.pelnotia.farmwork;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.OptionsBuilder;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.PickAppOptionDialog;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.SingleOptionModel;
import com.pelnotia.preferences.pickapp.Prefs;

import java.util.Arrays;

public class StickerListFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scan_codes_list_activity, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The adapter loads and filters its rows in its constructor, so the list is filled before
        // any preference change arrives.
        StickerListAdapter adapter = new StickerListAdapter(getActivity());
        ListView listview = view.findViewById(android.R.id.list);
        listview.setAdapter(adapter);

        // The observer is tied to the view lifecycle, so it is removed when the view is destroyed
        // and never refreshes an adapter for a dead view.
        Prefs.scansHistoryInterval.getLiveData().observe(getViewLifecycleOwner(), integer -> adapter.update());

        if (Prefs.isScansHistoryEnabled()) {
            // getView() returns the view passed in here, because onCreateView has already returned
            // it.
            ImageButton scansHistoryBtn = getView().findViewById(R.id.btnHistory);
            scansHistoryBtn.setVisibility(View.VISIBLE);
            scansHistoryBtn.setOnClickListener(view1 -> {
                String[] options = new String[]{
                        getString(R.string.today_),
                        getString(R.string._2_days_ago),
                        getString(R.string._7_days_ago),
                        getString(R.string._30_days_ago)
                };

                // Position i in options maps to value i in this list, so choosing the 7-days entry
                // stores 2 in scansHistoryInterval.
                SingleOptionModel scanDateOption = new SingleOptionModel<>(
                        Prefs.scansHistoryInterval, Arrays.asList(0, 1, 2, 3));
                PickAppOptionDialog dialog = PickAppOptionDialog.newInstance(new OptionsBuilder<>()
                        .title(getString(R.string.scans_history_display))
                        .options(options)
                        .build(scanDateOption));
                // The dialog is added through the child fragment manager with no tag, which ties
                // it to this fragment.
                getChildFragmentManager().beginTransaction().add(dialog, null).commit();

            });
        }
        if (Prefs.isScansRetryEnabled()) {
            ImageButton retryBtn = getView().findViewById(R.id.btnRetryFailedScans);
            retryBtn.setVisibility(View.VISIBLE);
            retryBtn.setOnClickListener((view2)->{
                 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.retry_failed_scans_validation)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User clicked OK button
                                    FarmWorkDatabase.getInstance().setAllFailedScansToPending();
                                    // adapter::update runs when the worker signals the end of its
                                    // run, which redraws the sync states in the list.
                                    FarmWorkSyncOutWorker.runNowWithEndRunnable(adapter::update);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                }
                            });
                 builder.create().show();
            });

        }
    }
}
