/*
 * Reuses the change-user screen to pick a worker to edit. While the fragment is started, it
 * listens for a workers broadcast and opens an edit dialog for the first worker it carries. On
 * confirmation it stores an edit-name request, starts the outgoing sync worker, shows a toast and
 * closes the drawer. The monitor is created in onStart and stopped in onStop, so it listens only
 * between those two calls.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.management_tools;

import android.widget.Toast;

import com.pelnotia.farmwork.FarmWorkSyncOutWorker;
import com.pelnotia.farmwork.broadcasts.BroadcastMonitor;
import com.pelnotia.farmwork.broadcasts.types.WorkersInputBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.ChangeUserFragment;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;

public class ChooseWorkerToEditFragment extends ChangeUserFragment {

    private BroadcastMonitor<WorkersInputBroadcast> workersMonitor;

    @Override
    public void onStart() {
        super.onStart();

        (workersMonitor = new BroadcastMonitor<WorkersInputBroadcast>(WorkersInputBroadcast.class) {
            @Override
            public boolean onReceive(WorkersInputBroadcast message) {
                // Only the first worker in the broadcast is edited; any further workers are
                // ignored.
                WorkerUser worker = message.workers.get(0);
                EditWorkerDialog.createInstance(worker, (newUserData) -> {
                    // The change is stored locally as a request first; the sync run that follows
                    // is what sends pending work out.
                    FarmWorkDatabase.getInstance().addEditNameRequest(worker, newUserData.firstName, newUserData.lastName, newUserData.groupId);
                    FarmWorkSyncOutWorker.run();
                    Toast.makeText(ChooseWorkerToEditFragment.this.getActivity(), "Request was saved and will be sent later", Toast.LENGTH_LONG).show();
                    ((FunctionalActivity) ChooseWorkerToEditFragment.this.getActivity()).closeDrawer();
                }).show(ChooseWorkerToEditFragment.this.getFragmentManager(), null);
                return true;
            }
        }).start(2);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here ensures a broadcast arriving after the fragment stops opens no dialog.
        workersMonitor.stop();
    }
}
