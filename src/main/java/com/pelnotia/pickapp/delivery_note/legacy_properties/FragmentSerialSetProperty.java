/*
 * Collects one preferred value for each ask-for-each-scan key from PropertyContentManager, showing
 * FragmentPropertySelection for one key at a time in a child container under a position label. A
 * result listener created in onResume is registered with the activity under the current key; it
 * stores each chosen value through setPreferedValue and moves on. After the last key it broadcasts
 * BROADCAST_FINISHED_FILLING_PROPERTIES, and pressing back sends the same broadcast with the
 * canceled extra set to true. myKeyIndex is mirrored into the arguments so a recreated screen
 * resumes at the same key.
 */
package com.pelnotia.pickapp.delivery_note.legacy_properties;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.pickapp.ui.main.components.TextView;
import com.pelnotia.pickapp.delivery_note.FragmentForResult;

import java.util.List;

class FragmentSerialSetProperty extends BackableFragment {
    public final static String BROADCAST_FINISHED_FILLING_PROPERTIES = "com.pelnotia.pickapp.FragmentSerialSetProperty.FINISHED_FILLING_PROPERTIES";
    /**
     * Receivers read this extra with a default of false, so only the back-press broadcast counts
     * as canceled.
     */
    public static final String BROADCAST_EXTRA_FILLING_PROPERTIES_CANCELED = "canceled";

    private TextView tvPropertyIndex;

    private FunctionalActivity activity;
    /**
     * Created in onResume and removed in onPause; it is null before the first resume, which next
     * checks for.
     */
    private FragmentForResult.FragmentResultListener<String> currentListener;
    private View inflatedView;
    public final static String KEY_PROP_INDEX_ARGS_KEY = "currentKeyLocation";


    /**
     * Index of the key whose property is currently being filled.
     */
    private int myKeyIndex;

    /**
     * Reread in onCreateView and onResume, so size checks and labels follow the current key list.
     */
    private List<String> keysOfPropsToSet;

    private final String tag = this.getClass().getSimpleName();

    /**
     * The key index always starts at 0.
     */
    public static FragmentSerialSetProperty newInstance(Context context) {
        FragmentSerialSetProperty productCatalogFragment = new FragmentSerialSetProperty();
        Bundle b = new Bundle();

        b.putInt(KEY_PROP_INDEX_ARGS_KEY, 0);
        productCatalogFragment.setArguments(b);
        return productCatalogFragment;
    }


    /**
     * Moves to the key at index. The listener is removed from the old key before the selection
     * screen is replaced, and added under the new key afterwards, so results for the new key reach
     * it.
     */
    private void next(int index) {
        if (currentListener != null && activity != null)
            activity.removeResultListener(currentListener);
        FragmentPropertySelection fps = FragmentPropertySelection.create(keysOfPropsToSet.get(index));
        getChildFragmentManager().beginTransaction().replace(R.id.llAddSerialSet, fps).commit();
        //IMPORTANT: The order of the next 3 lines
        Bundle args = getArguments();
        // myKeyIndex must be set before the arguments are written and the label is drawn, because
        // both read it.
        myKeyIndex = index;
        args.putInt(KEY_PROP_INDEX_ARGS_KEY, myKeyIndex);
        setPropertyNumberText();
        if (currentListener != null && activity != null)
            activity.addResultListener(keysOfPropsToSet.get(index), currentListener);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflatedView = inflater.inflate(R.layout.fragment_serial_set_properties, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // Restores the key position after recreation; without arguments it starts at the first
            // key.
            myKeyIndex = args.getInt(KEY_PROP_INDEX_ARGS_KEY);
        } else {
            myKeyIndex = 0;
        }
        keysOfPropsToSet = PropertyContentManager.getInstance().getAskForEachScanKeys();
        tvPropertyIndex = (TextView) inflatedView.findViewById(R.id.textPropertyNumberOutOfNumber);
        return inflatedView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // activity must be set before next, which uses it to move the result listener.
        activity = (FunctionalActivity) getActivity();
        // Savestate check determines whether this fragment was already created
        // If it was not, then start fragment property selection to fill data
        // to scan code
        if (savedInstanceState == null)
            next(myKeyIndex);
    }

    /**
     * With myKeyIndex 0 and 2 keys, the label shows 1 and 2 wrapped in font tags, rendered as
     * colored spans.
     */
    private void setPropertyNumberText() {

        String myPropertyNumber = Integer.toString((myKeyIndex + 1));
        String totalPropertyNumber = Integer.toString(keysOfPropsToSet.size());
        //The color defined for the number is the same
        myPropertyNumber = "<font color=\"#8BC53F\">" + myPropertyNumber + "</font>";
        totalPropertyNumber = "<font color=\"#8BC53F\">" + totalPropertyNumber + "</font>";
        String text = String.format(getString(R.string.property_number_out_of_number), myPropertyNumber, totalPropertyNumber);
        tvPropertyIndex.setText(Html.fromHtml(text), android.widget.TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        keysOfPropsToSet = PropertyContentManager.getInstance().getAskForEachScanKeys();
        currentListener = new FragmentForResult.FragmentResultListener<String>() {
            @Override
            public void onFragmentResult(String s, String s1) {
                // The chosen value is stored before the method decides whether more keys remain.
                PropertyContentManager.getInstance().setPreferedValue(s, s1);
                int nextIndex = myKeyIndex + 1;

                int size = keysOfPropsToSet.size();
                // Ignores results that arrive when the index is already past the end of the key
                // list.
                if (myKeyIndex >= size)
                    return;
                // With 2 keys and myKeyIndex 1, nextIndex is 2, which is not below 2, so the
                // finish broadcast is sent without the canceled extra.
                if (nextIndex >= size) {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(BROADCAST_FINISHED_FILLING_PROPERTIES));
                } else
                    next(nextIndex);
            }

            @Override
            public void onFragmentCanceled(String id) {
                // alert key selection was canceled, no property can be saved
            }
        };
        // Registered under the current key's id; activity must already be set by
        // onActivityCreated.
        activity.addResultListener(keysOfPropsToSet.get(myKeyIndex), currentListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        activity.removeResultListener(currentListener);

    }

    @Override
    public boolean onBackPressed() {
        // Receivers that see the canceled extra add nothing and pop nothing.
        Intent extra = new Intent(BROADCAST_FINISHED_FILLING_PROPERTIES);
        extra.putExtra(BROADCAST_EXTRA_FILLING_PROPERTIES_CANCELED, true);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(extra);
        return false;
    }
}
