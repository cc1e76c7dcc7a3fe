/*
 * Hosts the scan-properties list as a child screen and, when its start button broadcasts
 * BROADCAST_START_REQUESTED, adds the argument list of scan codes to the delivery note. If
 * PropertyContentManager has ask-for-each-scan keys, it hands the codes to
 * FragmentSerialAddScanCodes and waits for that screen's finished broadcast before popping the
 * main stack. Otherwise it adds every code at once, shows a count toast and pops. The start
 * receiver lives from onResume to onPause, so a start request only takes effect while this screen
 * is resumed.
 */
package com.pelnotia.pickapp.delivery_note.legacy_properties;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.pelnotia.utils.Utils;

import java.util.ArrayList;

class FragmentSerialAdd extends Fragment {
    /**
     * Argument keys shared with FragmentSerialAddScanCodes, which reads the code list and start
     * index under the same names.
     */
    public static final String KEY_SCAN_CODES_LIST_ARGS_KEY = "SCAN_CODES_LIST";
    public static final String KEY_CODE_INDEX_ARGS_KEY = "currentScanIndex";
    /**
     * Read from the arguments in onCreateView; the start receiver adds or forwards exactly these
     * codes.
     */
    private ArrayList<String> scanCodes;
    private FunctionalActivity activity;

    /**
     * Obtained in onResume; onPause depends on it to unregister the start receiver.
     */
    private LocalBroadcastManager instance;
    /**
     * Kept so onPause can unregister the same receiver object that onResume registered.
     */
    private BroadcastReceiver startReciever;
    /**
     * Static, so the next run, from whichever screen instance, drops the receiver of a run that
     * was cancelled before its finish broadcast.
     */
    private static BroadcastReceiver finishReciever;

    /**
     * Packs the codes list and a start index of 0 into the arguments; onCreateView needs these
     * arguments.
     */
    public static FragmentSerialAdd newInstance(Context context, ArrayList<String> scanCodes) {
        FragmentSerialAdd productCatalogFragment = new FragmentSerialAdd();
        Bundle b = new Bundle();

        b.putStringArrayList(KEY_SCAN_CODES_LIST_ARGS_KEY, scanCodes);
        b.putInt(KEY_CODE_INDEX_ARGS_KEY, 0);
        productCatalogFragment.setArguments(b);
        return productCatalogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child screen is added only on first creation; after recreation the child fragment
        // manager restores it, and adding it again would place a second copy.
        if (savedInstanceState == null) {
            //Populate fragment
            FragmentScanProperties fragmentScanProperties = new FragmentScanProperties();
            Bundle bundle = new Bundle();
            // True makes the child list show its start button, which triggers the broadcast
            // handled in onResume.
            bundle.putBoolean(FragmentScanProperties.KEY_SHOW_START_ARGS_KEY, true);
            fragmentScanProperties.setArguments(bundle);
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Places the list in this screen's llAddSerialSet container.
            transaction.replace(R.id.llAddSerialSet, fragmentScanProperties).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_add_serial_set_properties, container, false);
        TextView tv = v.findViewById(R.id.textScanCodeNumberOutOfNumber);
        Bundle args = getArguments();
        // Without arguments from newInstance, args is null and this line throws.
        scanCodes = args.getStringArrayList(FragmentSerialAdd.KEY_SCAN_CODES_LIST_ARGS_KEY);
        // The header shows the number of codes; with 3 codes the string is formatted with 3.
        tv.setText(getString(R.string.set_properties_for_d_codes, scanCodes.size()));
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here; the start receiver checks it for null before navigating to the per-code
        // screen.
        activity = (FunctionalActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        instance = LocalBroadcastManager.getInstance(getActivity());

        // Handles one start request from the child list's start button.
        instance.registerReceiver(startReciever = new BroadcastReceiver() {

                                      @Override
                                      public void onReceive(Context context, Intent intent) {

                                          // Unregisters first, so a repeated start broadcast is
                                          // not handled twice by this receiver.
                                          instance.unregisterReceiver(this);

                                          if (PropertyContentManager.getInstance().getAskForEachScanKeys().size() > 0) {
                                              // finishReciever is static, so the receiver left by
                                              // an earlier run is dropped before a new one is
                                              // registered.
                                              if (finishReciever != null)
                                                  instance.unregisterReceiver(finishReciever);
                                              // When FragmentSerialAddScanCodes reports that all
                                              // codes are added, this receiver removes itself and
                                              // pops the current activity's main stack.
                                              instance.registerReceiver(finishReciever = new BroadcastReceiver() {
                                                                            @Override
                                                                            public void onReceive(Context context, Intent intent) {
                                                                                instance.unregisterReceiver(this);
                                                                                if (FunctionalActivity.currentActivity != null)
                                                                                    FunctionalActivity.currentActivity.popMainStack();
                                                                            }
                                                                        }, new IntentFilter(FragmentSerialAddScanCodes.BROADCAST_FINISHED_ADDING_SCANS)

                                              );

                                              //  show properties selection screen
                                              if (activity != null) {
                                                  // Replaces this screen with the per-code property
                                                  // screen, animated from bottom to top, and passes
                                                  // along the same code list.
                                                  FragmentSerialAddScanCodes scanCodesFragment = FragmentSerialAddScanCodes.newInstance(scanCodes);
                                                  Utils.changeFragmentDownUp(activity, FragmentSerialAdd.this, scanCodesFragment, true, null);
                                              }
                                          } else {
                                              // With no keys to ask, every code goes straight to
                                              // the delivery note; for codes [A, B] this makes two
                                              // addCode calls and a toast showing 2.
                                              for (String code : scanCodes) {
                                                  FarmWorkApplication.getDeliveryNoteManager().addCode(code);
                                              }
                                              // The codes are added even when no activity is
                                              // current; only the toast and the pop are skipped.
                                              if (FunctionalActivity.currentActivity != null) {

                                                  showToastAndPopMainStack(scanCodes.size());
                                              }
                                          }
                                      }

                                      private void showToastAndPopMainStack(int size) {
                                          // The count is passed as a string into the success
                                          // message resource.
                                          Toast toast = Toast.makeText(FragmentSerialAdd.this.getActivity(), FragmentSerialAdd.this.getResources().getString(R.string.scanned_succesfully_added_to_delivery_note, String.valueOf(size)), Toast.LENGTH_SHORT);
                                          toast.setGravity(Gravity.CENTER, 0, 0);
                                          toast.show();
                                          FunctionalActivity.currentActivity.popMainStack();
                                      }
                                  }, new IntentFilter(FragmentScanProperties.BROADCAST_START_REQUESTED)

        );

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume. If the receiver already removed itself after a start request,
        // LocalBroadcastManager ignores the second unregister.
        instance.unregisterReceiver(startReciever);
    }


}
