/*
 * Shows the list of scan property keys and routes the user's choices. Tapping a key row opens a
 * property selection screen, the serial-set callback opens the per-key property filling screen,
 * and the start callback broadcasts BROADCAST_START_REQUESTED for a parent screen that is
 * listening for it. The fragment registers with the shared preferences in onCreateView and
 * unregisters in onDestroy. It is a result listener only between onResume and onPause, and onStart
 * must run first because resultManager is set there. A property result pops the main stack and
 * refreshes the list's wrapped adapter.
 */
package com.pelnotia.pickapp.delivery_note.legacy_properties;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.pickapp.delivery_note.FragmentForResult;
import com.pelnotia.utils.Utils;

import java.util.ArrayList;

/**
 * Listens to the list view for serial-set and start clicks, to the host activity for property
 * results, and to the shared preferences for the select-all checkbox.
 */
class FragmentScanProperties extends Fragment
        implements ListViewScanProperties.SerialSetClickListener,
        FragmentForResult.FragmentResultListener<String>,
        SharedPreferences.OnSharedPreferenceChangeListener,
        ListViewScanProperties.StartSerialAddScanCodesListener {


    /**
     * Action of the local broadcast sent by onStartSerialAddScanCodes; FragmentSerialAdd registers
     * a receiver for it.
     */
    public static final String BROADCAST_START_REQUESTED
            = "com.pelnotia.pickapp.FragmentScanProperties.BROADCAST_START_REQUESTED";

    /**
     * Boolean argument for the start button; when the key or the whole argument bundle is missing,
     * the button is hidden.
     */
    public static final String KEY_SHOW_START_ARGS_KEY = "com.pelnotia.pickapp.KEY_SHOW_START_ARGS_KEY";

    /**
     * Singleton holding the keys whose properties must be asked for each scan; onSerialSetClicked
     * checks it before opening the filling screen.
     */
    private PropertyContentManager propContentMan;

    private Button but;
    private ListViewScanProperties lvSetProperty;

    private ImageView imageView;
    /**
     * Set in onAttach; if the host is not a FunctionalActivity, the cast there throws
     * ClassCastException.
     */
    private FunctionalActivity activity;

    /**
     * Host activity cast in onStart; onResume and onPause use it to add and remove this fragment
     * as a result listener.
     */
    private FragmentForResult.FragmentResultManager<String> resultManager;


    protected static final String FRAGMENT_SERIAL_SET_PROPERTY = "FragmentSerialSetProperty";
    protected static final String FRAGMENT_PROPERTY_SELECTION = "FragmentPropertySelection";

    public FragmentScanProperties() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (FunctionalActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get instance of property content manager for connections of
        // properties to available content.
        propContentMan = PropertyContentManager.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scan_properties, container, false);

        // Register for changes in preferences
        FarmWorkApplication.dsp.registerOnSharedPreferenceChangeListener(this);

        // Obtain listView located in this view.
        lvSetProperty = (ListViewScanProperties) view.findViewById(R.id.keyToProplist);

        // Each tap on a row other than the first opens a selection screen for that row's key.
        lvSetProperty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 opens nothing.
                if (position != 0) {
                    // One-shot listener: it removes itself on either outcome, and on a result it
                    // also pops the main stack to close the selection screen.
                    activity.addResultListener(new FragmentForResult.FragmentResultListener<String>() {
                        @Override
                        public void onFragmentResult(String id, String value) {
                            activity.removeResultListener(this);
                            activity.popMainStack();
                        }

                        @Override
                        public void onFragmentCanceled(String id) {
                            activity.removeResultListener(this);
                        }
                    });
                    // The item at the tapped position must be a String key, or this cast throws.
                    FragmentPropertySelection psf = FragmentPropertySelection.create((String) parent.getItemAtPosition(position));
                    // Swaps the selection screen into R.id.contain with fade-in and fade-out
                    // animations.
                    Utils.changeFragmentWithAnimation(activity, R.id.contain, psf, true, null,
                            androidx.appcompat.R.anim.abc_fade_in, androidx.appcompat.R.anim.abc_fade_out,
                            androidx.appcompat.R.anim.abc_fade_in, androidx.appcompat.R.anim.abc_fade_out);
                }
            }
        });

        // Add self as listener for serial set
        // Add the configure serial sets fragment when the User clicks the listview
        lvSetProperty.addOnSerialSetClickListener(this);
        // Lets the list's start button reach onStartSerialAddScanCodes.
        lvSetProperty.addOnStartSerialAddScanCodes(this);

        // Read the key whether to show start button or not
        Bundle args = getArguments();
        // No arguments at all is treated like a false value, so the start button appears only when
        // a caller sets the key to true, as FragmentSerialAdd does.
        if (args != null) {
            lvSetProperty.setShowStartButton(args.getBoolean(KEY_SHOW_START_ARGS_KEY, false));
        } else {
            lvSetProperty.setShowStartButton(false);
        }


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Save the result manager for later fragment results search
        resultManager = (FragmentForResult.FragmentResultManager<String>) getActivity();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Add self as a result listener
        resultManager.addResultListener(this);


    }

    @Override
    public void onPause() {
        super.onPause();
        // remove self
        resultManager.removeResultListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreateView.
        FarmWorkApplication.dsp.unregisterOnSharedPreferenceChangeListener(this);

        // Null-checked because the view, and with it the list, may never have been created.
        if (lvSetProperty != null) {
            lvSetProperty.removeOnSerialSetClickListener(this);
        }
    }

    /**
     * Opens the property filling screen only when at least one ask-for-each-scan key is chosen;
     * otherwise it shows a toast asking for keys.
     */
    @Override
    public void onSerialSetClicked() {
        // Used to add the add serial set fragment
        if ((propContentMan.getAskForEachScanKeys() != null)
                && (!propContentMan.getAskForEachScanKeys().isEmpty())) {
            // A fresh receiver is registered on each click and waits for the finished-filling
            // broadcast from FragmentSerialSetProperty.
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(FarmWorkApplication.context);
            localBroadcastManager.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregisters before anything else, so each receiver acts on at most one
                    // finish broadcast.
                    localBroadcastManager.unregisterReceiver(this);
                    // A canceled finish, sent when the user presses back, leaves the stack as it
                    // is; a normal finish pops the main stack.
                    if (intent.getBooleanExtra(FragmentSerialSetProperty.BROADCAST_EXTRA_FILLING_PROPERTIES_CANCELED, false))
                        return;
                    activity.popMainStack();
                }
            }, new IntentFilter(FragmentSerialSetProperty.BROADCAST_FINISHED_FILLING_PROPERTIES));
            FragmentSerialSetProperty configureSets = FragmentSerialSetProperty.newInstance(getActivity());
            // Slides the filling screen into R.id.container_level2 from left to right.
            Utils.changeFragmentLeftToRight(this.activity,
                    R.id.container_level2,
                    configureSets,
                    true,
                    null
            );
        } else {
            Toast.makeText(getActivity(), "Please choose key's", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFragmentResult(String id, String value) {
        // Property was chosen, refresh
        ((FunctionalActivity) resultManager).popMainStack();
        // Refreshes the rows through the header wrapper; the list's adapter must be a
        // HeaderViewListAdapter around an ArrayAdapter, or these casts throw.
        if (lvSetProperty != null)
            ((ArrayAdapter) ((HeaderViewListAdapter) lvSetProperty.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onFragmentCanceled(String id) {
        // No behavior
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the select-all key matters here. Its value is read from FarmWorkApplication.dsp,
        // defaulting to false, which unchecks all keys.
        if (key.equals("keySelectAllCheckBoxScanPropSetup")) {
            if (FarmWorkApplication.dsp.getBoolean("keySelectAllCheckBoxScanPropSetup", false))
                lvSetProperty.setAllKeyChecked();
            else
                lvSetProperty.setNotAllKeysChecked();

        }
    }

    public final ListViewScanProperties getLvSetProperty() {
        return lvSetProperty;
    }

    public final void setLvSetProperty(ListViewScanProperties listViewScanProperties) {
        lvSetProperty = listViewScanProperties;
    }

    @Override
    public void onStartSerialAddScanCodes() {
        // Sends an empty list under an empty extra key; FragmentSerialAdd's receiver reads no
        // extras and uses its own scan code arguments.
        ArrayList<String> scanCodeList = new ArrayList<String>();
        Intent broadcastIntent = new Intent(BROADCAST_START_REQUESTED);
        broadcastIntent.putStringArrayListExtra("", scanCodeList);
        // The local broadcast manager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadcastIntent);
    }


}
