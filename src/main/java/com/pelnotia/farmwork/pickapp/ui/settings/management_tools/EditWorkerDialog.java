/*
 * Edits a worker's first name, last name and group, prefilled from the WorkerUser stored in the
 * arguments bundle, and hands the new values to a callback on OK. The group spinner lists a None
 * entry with id -1 ahead of every group from the database. Its adapter reports group ids as item
 * ids, so the selected id is read directly. The worker's first group is preselected, or None when
 * the worker has none.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.management_tools;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.pickapp.ui.main.components.EditText;
import com.pelnotia.farmwork.pickapp.ui.settings.PickAppAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Edit worker details
 */
public class EditWorkerDialog extends PickAppAlertDialog {

    private UserEditedCallback callback;
    /**
     * Arguments key for the worker, written by createInstance and read in onCreateDialog. The
     * worker therefore survives recreation because it lives in the bundle.
     */
    private static final String KEY_WORKER = "WORKER";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Expects the dialog to have been made by createInstance, since the worker is read from
        // the arguments with no fallback.
        WorkerUser worker = (WorkerUser) getArguments().getSerializable(KEY_WORKER);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_worker, null);

        EditText firstName = v.findViewById(R.id.firstName);
        firstName.setText(worker.firstname);
        // Selecting the first name lets typing replace it at once.
        firstName.selectAll();

        EditText lastName = v.findViewById(R.id.lastName);
        lastName.setText(worker.lastname);

        Spinner group = v.findViewById(R.id.group);

        ArrayList<Group> workerGroups = FarmWorkDatabase.getInstance().getGroupsForWorker(worker.id);
        ArrayList<Group> allGroups = FarmWorkDatabase.getInstance().getGroups();
        allGroups.add(0, new Group() {{ id = -1; }
            @Override
            public String toString() {
                return "None";
            }
        });

        group.setAdapter(new ArrayAdapter<Group>(getActivity(), android.R.layout.simple_dropdown_item_1line, allGroups){
            @Override
            public long getItemId(int position) {
                return getItem(position).id;
            }
        });
        // indexOf finds the worker's first group in allGroups, so Group's equals decides the
        // match. The None entry at index 0 is chosen when the worker has no groups.
        if (workerGroups.size() > 0)
            group.setSelection(allGroups.indexOf(workerGroups.get(0)));
        else
            group.setSelection(0);
        setOnPositiveButtonClickListener(() -> {
            String firstNameString = firstName.getText().toString();
            String lastNameString = lastName.getText().toString();
            // This is the group's database id, or -1 when None is selected.
            long groupId = group.getSelectedItemId();

            NewUserData data = new NewUserData(firstNameString, lastNameString, groupId);
            // The values are passed on exactly as typed. A dialog recreated by the framework has
            // no callback.
            if (callback != null) {
                callback.onUserChanged(data);
            }
            
        });
        setView(v);
        setTitle(getString(R.string.edit_worker));

        return dialog;
    }

    /**
     * Puts the worker in the arguments so it survives recreation, and keeps the callback only in a
     * field.
     */
    public static EditWorkerDialog createInstance(WorkerUser worker, UserEditedCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_WORKER, worker);

        EditWorkerDialog dialog = new EditWorkerDialog();
        dialog.setArguments(bundle);

        dialog.callback = callback;

        return dialog;
    }

    public interface UserEditedCallback extends Serializable {
        void onUserChanged(NewUserData newUserData);
    }

    public class NewUserData {
        public final String firstName;
        public final String lastName;
        public final long groupId;

        public NewUserData(String firstName, String lastName, long groupId) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.groupId = groupId;
        }
    }
}
