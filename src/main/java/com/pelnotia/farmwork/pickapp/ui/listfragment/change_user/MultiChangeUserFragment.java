/*
 * Multi-worker picker fragment. Selections build up in a temporary MultiUserHandler created in
 * onCreate, and the MultiWorkerListAdapter from createAdapter shares that handler. The handler is
 * committed only when Continue is pressed with at least one worker chosen. While resumed, the
 * fragment listens to handler changes and to WorkersInputBroadcast, and refreshes the count label
 * and list on each. onPause detaches both listeners again. Subclasses must implement onCancel and
 * may override onContinue.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnotia.farmwork.ChangeListener;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.VolumeListAdapter;
import com.pelnotia.farmwork.broadcasts.BroadcastMonitor;
import com.pelnotia.farmwork.broadcasts.types.WorkersInputBroadcast;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter.MultiWorkerListAdapter;
import com.pelnotia.preferences.pickapp.Prefs;

import java.util.ArrayList;

public abstract class MultiChangeUserFragment extends ChangeUserFragment implements ChangeListener {
    /**
     * Holds the pending selection; nothing is committed until Continue, and clear() or entering a
     * group empties it.
     */
    protected UserSelectionManager.MultiUserHandler multiUserHandlerTemporal;
    private TextView workerCount;
    private BroadcastMonitor<WorkersInputBroadcast> bm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        multiUserHandlerTemporal = new UserSelectionManager.MultiUserHandler("TEMP");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Continue needs a non-empty selection; otherwise a toast asks the user to select workers
        // first.
        view.findViewById(R.id.button_continue).setOnClickListener(v -> {
            if (multiUserHandlerTemporal.count() > 0) {
                // Removing the listener before committing stops a second tap from committing and
                // continuing twice.
                v.setOnClickListener(null);
                multiUserHandlerTemporal.commit();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                onContinue();
            } else Toast.makeText(activity, R.string.select_workers_first, Toast.LENGTH_LONG).show();
        });
        workerCount = view.findViewById(R.id.worker_count);
        view.findViewById(R.id.button_cancel).setOnClickListener(v -> onCancel());
        view.findViewById(R.id.button_clear).setOnClickListener(v -> clear());
        // Runs after workerCount is assigned, so the label shows the starting count.
        updateSelectedCount();
    }

    protected abstract void onCancel();

    protected void onContinue() {

    }

    /**
     * Empties the pending selection and redraws the list and the count; onGroupEntered calls it,
     * so switching groups drops any pending choices.
     */
    protected void clear() {
        multiUserHandlerTemporal.clear();
        adapter.notifyDataSetChanged();
        updateSelectedCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        multiUserHandlerTemporal.setChangeListener(this);
        bm = new BroadcastMonitor<WorkersInputBroadcast>(WorkersInputBroadcast.class) {
            @Override
            public boolean onReceive(WorkersInputBroadcast broadcast) {
                // The broadcast's list and label updates are posted to the main looper, and only
                // the first worker in the broadcast is used.
                new Handler(Looper.getMainLooper()).post(() -> {
                    WorkerUser user = broadcast.workers.get(0);
                    MultiWorkerListAdapter workerListAdapter = (MultiWorkerListAdapter) adapter;
                    workerListAdapter.setLastSelected(user);
                    updateSelectedCount();
                    adapter.notifyDataSetChanged();
                    // The 250 ms delay lets the list redraw before sorting or scrolling. ListView
                    // positions include header rows, so index 3 with one header scrolls to
                    // position 4.
                    if (Prefs.sortSelection.get() || Prefs.scrollToChange.get())
                        listView.postDelayed(() -> {
                            if (Prefs.sortSelection.get()) workerListAdapter.sort();
                            if (multiUserHandlerTemporal.contains(user) && Prefs.scrollToChange.get())
                                listView.smoothScrollToPosition(adapter.indexOf(user) + listView.getHeaderViewsCount());
                        }, 250);
                });
                return false;
            }
        };
        // A new monitor is created on each resume and stopped in onPause, so broadcasts only reach
        // a visible fragment.
        bm.start(2);
    }

    @Override
    public void onPause() {
        super.onPause();
        multiUserHandlerTemporal.setChangeListener(null);
        bm.stop();

    }

    /**
     * Any failure while setting the label, for example when workerCount is not yet set, is printed
     * and ignored rather than thrown.
     */
    private void updateSelectedCount() {
        try {
            workerCount.setText(String.format(getString(R.string._d_selected), multiUserHandlerTemporal.getUsersIds().size()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected VolumeListAdapter createAdapter(ArrayList<Object> objects) {
        return new MultiWorkerListAdapter(getListView(), multiUserHandlerTemporal, activity, objects);
    }

    @Override
    protected void onGroupEntered(Group group) {
        super.onGroupEntered(group);
        clear();
    }

    /**
     * Called by the temporary handler whenever its selection changes while the fragment is
     * resumed.
     */
    @Override
    public void onChanged() {
        updateSelectedCount();
        adapter.notifyDataSetChanged();
    }


}
