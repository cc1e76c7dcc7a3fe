/*
 * Shows the stored values for one property key from the shared PropertyContentManager and filters
 * the list as text is entered. The user can pick a value by tapping a row or with the volume keys,
 * or type a new one. Whatever is picked or added becomes the key's preferred value and goes to the
 * hosting activity through FragmentForResult.setResult, while a back press reports a cancel. The
 * host must be a FunctionalActivity that also implements FragmentResultListener. onAttach stores
 * it, onCreate registers this fragment as its key listener until onDestroy, and the back listener
 * is held only between onResume and onPause.
 */
package com.pelnotia.pickapp.delivery_note.legacy_properties;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.VolumeListAdapter;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.pickapp.ui.main.components.TextView;
import com.pelnotia.pickapp.delivery_note.FragmentForResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose an existing value for a property or add a new one.
 */
class FragmentPropertySelection
        extends FragmentForResult<String>
        implements
        View.OnKeyListener,
        FunctionalActivity.BackListener
{

    private TextView header;

    /**
     * Property key whose values are listed; onCreateView takes it from the arguments when they
     * exist.
     */
    private String propertyKey;

    private VolumeListAdapter<String> mVolumeHandleAdapter;
    private ListView listView;
    public PropertyContentManager propContentManager;
    private FunctionalActivity activity;
    private Button btnADD;

    public FragmentPropertySelection() {
    }

    /**
     * The key is stored in the arguments under "result_key". It serves both as the result key and,
     * in onCreateView, as the property key.
     */
    public static FragmentPropertySelection create(String key) {
        FragmentPropertySelection frag = new FragmentPropertySelection();
        frag.setKey(key);
        return frag;
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        this.activity = ((FunctionalActivity) a);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAttach runs before onCreate, so activity is already set when the key listener is
        // registered. super.onCreate also casts the activity to the result listener that setResult
        // uses.
        super.onCreate(savedInstanceState);
        propContentManager = PropertyContentManager.getInstance();
        activity.setKeyListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_property, container, false);

        listView = root.findViewById(R.id.lstTypes);
        header = root.findViewById(R.id.delivery_properties_title);

        Bundle arguments = getArguments();
        // Fragments made by create always have arguments; without them, the property key set
        // earlier through setPropertyKey is kept.
        if (arguments != null) {
            setPropertyKey(getKey());
        } else {
            setPropertyKey(getPropertyKey());
        }

        setHeader(getPropertyKey());

        final EditText searchView = root.findViewById(R.id.etAddType);

        List<String> filter_list = new ArrayList<>();

        // The adapter is built from the values stored under this key; these are the rows shown and
        // filtered.
        mVolumeHandleAdapter = new PropertyListAdapter(getActivity(), propContentManager.getProperties(getPropertyKey()), getPropertyKey());

        btnADD = root.findViewById(R.id.btn_Add);
        btnADD.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field only shows a centred toast. Otherwise the keyboard is hidden, the
                // value is added when absent, marked preferred and delivered as the result, so
                // typing an existing value just selects it.
                String type = searchView.getText().toString();
                // Empty field, nothing to add
                if (type.isEmpty()) {
                    Toast message = Toast.makeText(activity, R.string.please_insert_property, Toast.LENGTH_SHORT);
                    message.setGravity(Gravity.CENTER, 0, 0);
                    message.show();
                    return;
                } else {


                    turnOffKeyBoard();

                    // Adds the value if missing and makes it the preferred one.
                    if (!propContentManager.contains(getPropertyKey(), type))
                        propContentManager.addProperty(getPropertyKey(), type);
                    propContentManager.setPreferedValue(getPropertyKey(), type);
                    mVolumeHandleAdapter.notifyDataSetChanged();

                    setResult(type);
                }
            }

            private void turnOffKeyBoard() {
                InputMethodManager inputManager = (InputMethodManager) activity.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().
                        getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // Both the committed and the moving selection start at the position of the current
        // preferred value, and the list is scrolled there right after the adapter is set.
        mVolumeHandleAdapter.chosenIndex =
                mVolumeHandleAdapter.tempChosenPosition =
                        mVolumeHandleAdapter.getPosition(
                                propContentManager.getPreferedValue(
                                        getPropertyKey()
                                )
                        );

        listView.setAdapter(mVolumeHandleAdapter);
        listView.setSelection(mVolumeHandleAdapter.tempChosenPosition);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(position);
            }
        });

        //put text change listener to update automatic the list by the search
        searchView.addTextChangedListener(new TextWatcher() {

            // Each edit re-filters the adapter with the full current text.
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                mVolumeHandleAdapter.getFilter().filter(cs);

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });


        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.addBackListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.removeBackListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.setKeyListener(null);
    }

    /**
     * Volume up is always consumed: a long press picks the row at tempChosenPosition, and a
     * release while visible calls up() and scrolls to the new tempChosenPosition. A long press of
     * volume down runs the activity's back action. A release while visible calls down() and
     * scrolls, yet returns false, so that event is not marked handled. Other keys are not handled.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        final int action = event.getAction();

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {

                if (event.isLongPress()) {
                    onItemClicked(mVolumeHandleAdapter.tempChosenPosition);
                    return true;
                }
                if (action == KeyEvent.ACTION_UP) {
                    if (isVisible()) {
                        mVolumeHandleAdapter.up();
                        listView.smoothScrollToPosition(mVolumeHandleAdapter.tempChosenPosition);
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (event.isLongPress()) {
                    ((FunctionalActivity) getActivity()).performBackAction();
                    return true;
                }
                if (action == KeyEvent.ACTION_UP) {
                    if (isVisible()) {

                        mVolumeHandleAdapter.down();
                        listView.smoothScrollToPosition(mVolumeHandleAdapter.tempChosenPosition);

                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * when user chose an item
     *
     * @param position position of the item
     */
    protected void onItemClicked(int position) {
        // Reads the row's value, records the row as chosenIndex, stores the value as the key's
        // preferred value and delivers it as the result.
        String chosenValue = mVolumeHandleAdapter.getItem(position);

        /**
         * remember the chosen value
         */
        mVolumeHandleAdapter.chosenIndex = position;
        mVolumeHandleAdapter.notifyDataSetChanged(); // always when choose new item you have to notify adapter to refresh the item in Listview
        // set the Item which selected inside the preference
        propContentManager.setPreferedValue(getPropertyKey(), chosenValue);

        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

        setResult(chosenValue);
    }

    public void setHeader(String text) {
        this.header.setText(text);
    }


    @Override
    protected void setResult(String result) {
        super.setResult(result);
    }


    /**
     * Back presses report a cancel under this fragment's key before returning false to the
     * activity.
     */
    @Override
    public boolean onBackPressed() {
        onCanceled();
        return false;
    }

    public void setPropertyKey(String key) {
        this.propertyKey = key;
    }

    public final String getPropertyKey() {
        return this.propertyKey;
    }
}
