/*
 * Offers two actions from the settings drawer, editing an existing worker and adding a new one.
 * Edit opens the configurable change-user container with ChooseWorkerToEditFragment as its inner
 * fragment, which handles the pick and the edit. Add opens CreateWorkerDialog and turns its result
 * into a NewUser. It saves that user locally, starts the outgoing sync worker and closes the
 * drawer.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.management_tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelnotia.farmwork.FarmWorkSyncOutWorker;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.NewUser;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.ChangeUserContainerFragment;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.ConfigurableFragment;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ChangeUserFragmentConfigurations;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.pickapp.ui.settings.InnerSettingFragment;

public class ManagementToolsFragment extends InnerSettingFragment {
    private static final String TAG = "ManagementToolsFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_management_tools, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHeader(R.drawable.settings_icon, R.string.management_tools);

        view.findViewById(R.id.edit_worker_button).setOnClickListener(v -> {
            // The inner fragment is named by class, so ChooseWorkerToEditFragment supplies what
            // happens once a worker is picked; the other arguments set the change-user screen's
            // title, colors and flags.
            ChangeUserFragmentConfigurations changeUserFragmentConfigurations = new ChangeUserFragmentConfigurations(ChooseWorkerToEditFragment.class.getName(),
                    false, R.string.edit_worker, R.color.brown, false, R.color.navy, false,
                    false);
            changeUserFragmentConfigurations.backAfterDone = false;

            ChangeUserContainerFragment changeUserContainerFragment = ConfigurableFragment.newInstance(ChangeUserContainerFragment.class, changeUserFragmentConfigurations);
            ((FunctionalActivity) getActivity()).setMenuFragment(changeUserContainerFragment, true);
        });

        view.findViewById(R.id.add_worker_button).setOnClickListener(v -> {
            CreateWorkerDialog.createInstance((newUserData) -> {
                // Maps the None placeholder to a null group, so groupId -1 becomes null and 12
                // becomes the boxed value 12.
                Long groupId = newUserData.groupId != -1 ? newUserData.groupId : null;
                NewUser newUser = new NewUser(newUserData.firstName, newUserData.lastName, newUserData.password, groupId, newUserData.displayId, newUserData.mobileNumber);

                // The new user is stored locally before the sync run starts, which is why the
                // toast says the request will be sent later.
                FarmWorkDatabase.getInstance().addNewUser(newUser);
                FarmWorkSyncOutWorker.run();
                Toast.makeText(getActivity(), "Request was saved and will be sent later", Toast.LENGTH_LONG).show();
                ((FunctionalActivity) getActivity()).closeDrawer();
            }).show(getFragmentManager(), null);
        });
    }
}
