/*
 * Walks through a list of scan codes one at a time, asking for the property values of each code
 * before adding it to the delivery note. For each index, addCode shows a FragmentSerialSetProperty
 * child screen and registers a one-shot receiver for its finished broadcast. On a finish that is
 * not canceled, the code at that index is added, and the chain moves to the next index or, after
 * the last code, pops the main stack, shows a count toast and broadcasts
 * BROADCAST_FINISHED_ADDING_SCANS. currentScanIndex drives the position label and is written back
 * to the arguments in onPause.
 */
package com.pelnotia.pickapp.delivery_note.legacy_properties;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.pickapp.ui.main.components.TextView;

import java.util.ArrayList;

class FragmentSerialAddScanCodes extends Fragment {
    /**
     * Sent after the last code is added; FragmentSerialAdd's finish receiver listens for it.
     */
    protected static final String BROADCAST_FINISHED_ADDING_SCANS = "com.pelnotia.pickapp.FragmentSerialAddScanCodes.BROADCAST_FINISHED_ADDING_SCANS";

    private final String mTag = "SerialSetFrag";
    private ArrayList<String> lstScanCodes;
    private TextView tvScanNumber;
    private View inflatedView;
    /**
     * Zero-based index of the code whose properties are being filled; it starts from the index
     * argument, which is 0 from newInstance.
     */
    private int currentScanIndex;

    FragmentSerialAddScanCodes() {

    }

    public static FragmentSerialAddScanCodes newInstance(ArrayList<String> scanCodes) {
        FragmentSerialAddScanCodes productCatalogFragment = new FragmentSerialAddScanCodes();
        Bundle b = new Bundle();

        b.putStringArrayList(FragmentSerialAdd.KEY_SCAN_CODES_LIST_ARGS_KEY, scanCodes);
        b.putInt(FragmentSerialAdd.KEY_CODE_INDEX_ARGS_KEY, 0);
        productCatalogFragment.setArguments(b);
        return productCatalogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Uses the same layout as FragmentSerialAdd; the label view shows which code is current.
        inflatedView = inflater.inflate(R.layout.fragment_add_serial_set_properties, container, false);
        tvScanNumber = (TextView) inflatedView.findViewById(R.id.textScanCodeNumberOutOfNumber);
        return inflatedView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The list and index are read in onCreate, before onCreateView and onStart use them.
        lstScanCodes = args.getStringArrayList(FragmentSerialAdd.KEY_SCAN_CODES_LIST_ARGS_KEY);
        currentScanIndex = args.getInt(FragmentSerialAdd.KEY_CODE_INDEX_ARGS_KEY);
        // Only the first creation starts the chain; after recreation the child property screen is
        // restored by the child fragment manager.
        if (savedInstanceState == null) {
            //Setting the properties
            if (lstScanCodes != null && !lstScanCodes.isEmpty())
                addCode(currentScanIndex, getChildFragmentManager(), getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The label is set in onStart because the text view only exists after onCreateView.
        setScanNumberText(currentScanIndex);
    }


    /**
     * Handles the code at index, which must be below the list size, and returns true on every
     * path.
     */
    protected boolean addCode(final int index, final FragmentManager fragmentManager, final Context context) {
        // Without ask-for-each-scan keys, only the code at index is added, and no further index is
        // scheduled.
        if (PropertyContentManager.getInstance().getAskForEachScanKeys().size() > 0) {
            // LocalBroadcastManager is one per application, so this receives what
            // FragmentSerialSetProperty sends through its activity.
            final LocalBroadcastManager instance = LocalBroadcastManager.getInstance(FarmWorkApplication.context);
            instance.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    // One receiver per index; it removes itself so the next index registers its
                    // own.
                    instance.unregisterReceiver(this);
                    // A canceled finish, from pressing back, adds nothing and stops the chain.
                    if (intent.getBooleanExtra(FragmentSerialSetProperty.BROADCAST_EXTRA_FILLING_PROPERTIES_CANCELED, false))
                        return;
                    FarmWorkApplication.getDeliveryNoteManager().addCode(lstScanCodes.get(index));

                    // With 3 codes, index 1 schedules index 2, while index 2 gives 3, which is not
                    // below 3, so the run finishes.
                    if ((index + 1) < FragmentSerialAddScanCodes.this.lstScanCodes.size()) {
                        // The next receiver and screen are set up before the index and label move
                        // forward.
                        addCode(index + 1, fragmentManager, context);
                        currentScanIndex = index + 1;
                        setScanNumberText(index + 1);
                    } else {
                        if (FunctionalActivity.currentActivity != null)
                            FunctionalActivity.currentActivity.popMainStack();
                        // The toast reports the full list size as the number of added codes.
                        Toast toast = Toast.makeText(FragmentSerialAddScanCodes.this.getActivity(), FragmentSerialAddScanCodes.this.getResources().getString(R.string.scanned_succesfully_added_to_delivery_note, String.valueOf(FragmentSerialAddScanCodes.this.lstScanCodes.size())), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        instance.sendBroadcast(new Intent(BROADCAST_FINISHED_ADDING_SCANS));
                    }
                }
            }, new IntentFilter(FragmentSerialSetProperty.BROADCAST_FINISHED_FILLING_PROPERTIES));
            FragmentSerialSetProperty configureSets = FragmentSerialSetProperty.newInstance(context);
            FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.llAddSerialSet, configureSets);
            // The first property screen is not put on the back stack; later ones are, so back
            // returns to the previous code's screen.
            if (index != 0) {
                // Add previous fragment to the back stack.
                transaction.addToBackStack(null);
            }
            transaction.commit();
        } else {
            FarmWorkApplication.getDeliveryNoteManager().addCode(lstScanCodes.get(index));
        }
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves the index into the arguments only when it is a valid position, so a recreated
        // screen reads back the code it was on.
        if (currentScanIndex < lstScanCodes.size()) {
            Bundle args = getArguments();
            if (args != null) {
                args.putInt(FragmentSerialAdd.KEY_CODE_INDEX_ARGS_KEY, currentScanIndex);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * val is zero-based and must be within the list. With val 0 and 3 codes, the label shows 1 and
     * 3 wrapped in font tags that Html.fromHtml turns into colored spans, followed by the code
     * itself.
     */
    private void setScanNumberText(int val) {
        String scanCode = lstScanCodes.get(val);
        Bundle args = getArguments();
        String currentScanNumber = Integer.toString((val + 1));
        String totalScanNumber = Integer.toString(lstScanCodes.size());
        // The color defined for the number is the same
        currentScanNumber = "<font color=\"#8BC53F\">" + currentScanNumber + "</font>";
        totalScanNumber = "<font color=\"#8BC53F\">" + totalScanNumber + "</font>";
        String text = String.format(getString(R.string.scan_number_out_of_number), currentScanNumber, totalScanNumber, scanCode);
        tvScanNumber.setVisibility(View.VISIBLE);
        tvScanNumber.setText(Html.fromHtml(text), android.widget.TextView.BufferType.SPANNABLE);
    }
}
