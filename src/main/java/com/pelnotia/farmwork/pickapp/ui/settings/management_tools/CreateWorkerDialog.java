/*
 * Collects a new worker's names, password, group, display id and mobile number, and hands them to
 * the caller only when both first and last name are non-empty. The group spinner lists every group
 * from the database behind a None entry with id -1. Its adapter reports each group's id as the
 * item id, so the selected id can be read directly. On an invalid form the dialog stays open and
 * shows a toast.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.management_tools;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.databinding.DialogCreateWorkerBinding;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.pickapp.ui.settings.PickAppAlertDialog;

import java.util.ArrayList;

/**
 * Create new worker
 */
public class CreateWorkerDialog extends PickAppAlertDialog {

    /**
     * Set only by createInstance and not kept in the arguments bundle, which is why it is
     * null-checked before use.
     */
    private NewUserCallback callback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        DialogCreateWorkerBinding binding = DialogCreateWorkerBinding.inflate(LayoutInflater.from(getContext()));

        ArrayList<Group> allGroups = FarmWorkDatabase.getInstance().getGroups();
        // The placeholder id -1 marks "no group". Inserting it at index 0 makes it the default
        // selection set below.
        allGroups.add(0, new Group() {{ id = -1; }
            @Override
            public String toString() {
                return "None";
            }
        });


        binding.group.setAdapter(new ArrayAdapter<Group>(getActivity(), android.R.layout.simple_dropdown_item_1line, allGroups) {
            @Override
            public long getItemId(int position) {
                // getSelectedItemId therefore returns the group's database id rather than its
                // position; for example, a group with id 12 at position 3 yields 12, and None
                // yields -1.
                return getItem(position).id;
            }
        });
        binding.group.setSelection(0);

        setOnPositiveButtonClickListener(() -> {
            String firstName = binding.firstNameField.getText().toString();
            String lastName = binding.lastNameField.getText().toString();
            String password = binding.passwordField.getText().toString();
            long groupId = binding.group.getSelectedItemId();
            String displayId = binding.displayIdField.getText().toString();
            String mobileNum = binding.mobileNumberField.getText().toString();

            NewUserData data = new NewUserData(firstName, lastName, password, groupId, displayId, mobileNum);
            // Validation covers only the names, so password, display id and mobile number may be
            // empty.
            if (data.isValid()) {
                if (callback != null) {
                    callback.onUserChanged(data);
                }
                // Dismissing by hand is needed because setCloseAfterOk(false) keeps the dialog
                // open after OK.
                dismiss();
            } else {
                Toast.makeText(getContext(), R.string.missing_required_fields_error, Toast.LENGTH_SHORT).show();
            }


        });
        setView(binding.getRoot());
        setTitle(getString(R.string.add_worker));

        // Keeps the dialog open so an invalid form can be corrected; the listener above dismisses
        // it on success.
        setCloseAfterOk(false);

        return dialog;
    }

    public static CreateWorkerDialog createInstance(NewUserCallback callback) {
        Bundle bundle = new Bundle();

        CreateWorkerDialog dialog = new CreateWorkerDialog();
        dialog.setArguments(bundle);

        dialog.callback = callback;

        return dialog;
    }

    public interface NewUserCallback {
        void onUserChanged(NewUserData newUserData);
    }

    public class NewUserData {
        public final String firstName;
        public final String lastName;
        public final String password;
        public final long groupId;
        public final String displayId;
        public final String mobileNumber;

        public NewUserData(String firstName, String lastName, String password, long groupId, String displayId, String mobileNumber) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.password = password;
            this.groupId = groupId;
            this.displayId = displayId;
            this.mobileNumber = mobileNumber;
        }

        public boolean isValid() {
            // TextUtils.isEmpty is true only for null or zero-length text, so a name made of
            // spaces passes.
            return !TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName);
        }
    }
}
