/*
 * Creates the container fragment from configurations and defines the list-fragment subclasses that
 * configurations can name through getChangeUserFragmentClass. The broadcasting multi-user variant
 * reports cancel and done as marker broadcasts, which ChangeUserContainerFragment observes to go
 * back or run its onContinue. The multi-picker variant finishes the host activity instead, and
 * when the host intent carries a QA key it first hands the selected workers to QAActivity.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.pelnotia.farmwork.QA.QAActivity;
import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ChangeUserFragmentConfigurations;

public class ChangeUserFactory {

    public static ChangeUserContainerFragment createSuitableChangeUserFragmentContainer(ChangeUserFragmentConfigurations configurations) {
        // Every caller gets the same container class; the behaviour differs only through the
        // configurations it carries.
        return ConfigurableFragment.newInstance(ChangeUserContainerFragment.class, configurations);
    }


    public static class QSChoosePicker extends ChangeUserFragment {
    }

    public static class QSChooseMultiPicker extends MultiChangeUserFragment {

        @Override
        protected void onCancel() {
            getActivity().finish();
        }

        @Override
        protected void onContinue() {

            Intent sourceIntent = getActivity().getIntent();
            // Without the QA key extra, continuing simply finishes the activity.
            if (sourceIntent.hasExtra("QAActivity.KEY_EXTRA")) {

                String key = sourceIntent.getExtras().getString("QAActivity.KEY_EXTRA");

                Intent intent = new Intent(getActivity(), QAActivity.class);
                intent.putExtra("QAActivity.KEY_EXTRA", key);
                intent.putExtra("KEY_EXTRA_SCAN_LOCATION", (Parcelable) sourceIntent.getExtras().getParcelable("KEY_EXTRA_SCAN_LOCATION"));
                // Passes the workers selected in multiUserHandlerTemporal, together with the key
                // and scan location from the host intent.
                intent.putExtra("KEY_EXTRA_WORKER", multiUserHandlerTemporal.getUsers());
                getActivity().finish();
                startActivity(intent);
            } else {
                getActivity().finish();
            }
        }
    }

    public static class BroadcastingChangeUserFragment extends ChangeUserFragment {
    }

    public static class BroadcastingMultiChangeUserFragment extends MultiChangeUserFragment {

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onCancel() {
            // Observed by the container, which clears its pending completion and performs a back
            // action.
            PickAppBroadcastManager.send(new ChangeUserCanceledBroadcast());
        }

        @Override
        protected void onContinue() {
            // Observed by the container, which runs its onContinue and broadcasts the current
            // selection.
            PickAppBroadcastManager.send(new ChangeUserDoneBroadcast());
        }
    }

    /**
     * Marker broadcasts with no payload: the receiver learns only that the event happened.
     */
    public static class ChangeUserCanceledBroadcast extends Broadcast {
    }

    public static class ChangeUserDoneBroadcast extends Broadcast {
    }
}
