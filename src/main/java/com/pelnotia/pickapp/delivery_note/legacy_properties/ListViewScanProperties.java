/*
 * Shows the scan property keys held by the shared PropertyContentManager as a list with one
 * checkable row per key, under a header whose check box selects or clears every key at once. Row
 * and header check boxes write their state into the manager and track whether all keys are checked
 * in the "keySelectAllCheckBoxScanPropSetup" preference. They then call notifyDataSetChanged so
 * each row re-reads the manager. The header's set-up image and start button only forward clicks to
 * listeners registered through the add and remove methods.
 */
package com.pelnotia.pickapp.delivery_note.legacy_properties;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.TooltipView;
import com.pelnotia.farmwork.pickapp.ui.main.components.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListViewScanProperties extends ListView {
    //helper classes
    private PropertyContentManager propertiesContentMan;
    /**
     * When true, unchecking the header box clears every key; setNotAllKeysChecked sets it false
     * for a single uncheck, and the header listener resets it to true after each change.
     */
    private boolean removeAll = true;
    //tool tip
    private TooltipView tooltipWindow;
    //adapter for this list view
    private ListAdapterScanProperirsOverview adapterScanPropertiesListView;
    //list of serial set button listeners interfaces
    private final ArrayList<SerialSetClickListener> listeners = new ArrayList<>();
    /**
     * Notified when the header start button is clicked; addOnStartSerialAddScanCodes keeps
     * duplicates out.
     */
    private final ArrayList<StartSerialAddScanCodesListener> lStartSerialAddScanCodes = new ArrayList<>();
    //view holder for header
    private ViewHolderHeader holderHeader;

    /**
     * Stored and returned only through setFromFragmnet and getFromFragment.
     */
    private boolean fromWhere;

    /**
     * Last value passed to setShowStartButton.
     */
    private boolean showStart;


    /**
     * Every constructor runs init after the superclass constructor, so the header, adapter and
     * click handlers exist before the view is used.
     */
    public ListViewScanProperties(Context context) {
        super(context);
        init(context);
    }

    public ListViewScanProperties(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListViewScanProperties(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ListViewScanProperties(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Builds the header and adapter, brings the header check box in line with the manager's state
     * before attaching its listener, then wires the header click handlers.
     */
    private void init(Context context) {
        //get instance of the property manager
        propertiesContentMan = PropertyContentManager.getInstance();
        //initialize the tool tip
        tooltipWindow = new TooltipView(context);
        //initialize the adapter for list view
        adapterScanPropertiesListView = new ListAdapterScanProperirsOverview(context, PropertyContentManager.getInstance().getKeys());

        //inflate the header
        View header = inflate(context, R.layout.layout_row_header_scan_properties_list_view, null);
        // The header is added before setAdapter; positions passed to item click listeners count
        // the header as position 0, one ahead of the key list.
        addHeaderView(header);
        setAdapter(adapterScanPropertiesListView);
        //initialize the view holder for the header
        holderHeader = new ViewHolderHeader(header);
        //remove all listener from header check box
        holderHeader.allPropCheckBox.setOnCheckedChangeListener(null);

        // Every key checked, e.g. 7 of 7 default keys, means the header shows checked with the
        // deselect-all label; otherwise it shows unchecked with the select-all label.
        if (PropertyContentManager.getInstance().getAskForEachScanKeys().size() == PropertyContentManager.getInstance().getKeys().size()) {
            if (!holderHeader.allPropCheckBox.isChecked()) {
                holderHeader.allPropCheckBox.setChecked(true);
                holderHeader.tvSelectAll.setText(getResources().getString(R.string.deselect_all));
                FarmWorkApplication.dsp.edit().putBoolean("keySelectAllCheckBoxScanPropSetup", true).commit();
            }
        } else {
            if (holderHeader.allPropCheckBox.isChecked()) {
                holderHeader.allPropCheckBox.setChecked(false);
                holderHeader.tvSelectAll.setText(getResources().getString(R.string.select_all));
                FarmWorkApplication.dsp.edit().putBoolean("keySelectAllCheckBoxScanPropSetup", true).commit();
            } else {
                holderHeader.tvSelectAll.setText(getResources().getString(R.string.select_all));
            }
        }

        //re-initialize with new listener : all check box
        holderHeader.allPropCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A check always applies to every key; an uncheck clears all keys only while
                // removeAll is true, so after setNotAllKeysChecked the row states are kept and
                // only the label changes.
                if (isChecked || (!isChecked && removeAll)) {
                    propertiesContentMan.setAskForEachForAll(isChecked);
                    if (isChecked) {
                        holderHeader.tvSelectAll.setText(getResources().getString(R.string.deselect_all));
                    } else {
                        holderHeader.tvSelectAll.setText(getResources().getString(R.string.select_all));
                    }
                } else {
                    holderHeader.tvSelectAll.setText(getResources().getString(R.string.select_all));
                }

                // Resetting here makes the next user uncheck of the header clear all keys again.
                removeAll = true;
                // Rows re-read their check state from the manager on refresh, so header changes
                // show in every row.
                adapterScanPropertiesListView.notifyDataSetChanged();
            }
        });
        //add tip to what is this : set up all checkbox
        holderHeader.tvWhatsThisSetUpAll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tooltipWindow.showToolTip(holderHeader.tvWhatsThisSetUpAll,
                        getContext().getString(R.string.set_up_all_properties_before_scaning));
            }
        });

        // Forwards set-up image clicks to each registered SerialSetClickListener in registration
        // order.
        holderHeader.ivSetUpAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (SerialSetClickListener l : listeners) {
                    l.onSerialSetClicked();
                }
            }
        });

    }

    /**
     * Delegates unchanged to ListView.
     */
    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    /**
     * Sets a localized label for a known property key; "Species" and "Varieties" share one label.
     */
    public static void putPropertyString(String key, TextView setPropkeyTextView) {
        String keyText = null;
        switch (key) {
            case "Pack":
                keyText = FarmWorkApplication.context.getString(R.string.pack);
                break;
            case "Species":
            case "Varieties":
                keyText = FarmWorkApplication.context.getString(R.string.species);
                break;
            case "Type":
                keyText = FarmWorkApplication.context.getString(R.string.type);
                break;
            case "Pull":
                keyText = FarmWorkApplication.context.getString(R.string.pull);
                break;
            case "Container Type":
                keyText = FarmWorkApplication.context.getString(R.string.container_type);
                break;
            case "Contractor":
                keyText = FarmWorkApplication.context.getString(R.string.contractor);
                break;
            case "Lot":
                keyText = FarmWorkApplication.context.getString(R.string.lot);
                break;
            case "Pool":
                keyText = FarmWorkApplication.context.getString(R.string.pull);
                break;
        }
        // A key without a case above is shown as its raw text, e.g. "Grade" shows "Grade".
        if (keyText == null) {
            setPropkeyTextView.setText(key);
        } else {
            setPropkeyTextView.setText(keyText);
        }
    }

    /**
     * The click listener loops over the start listener list at click time, so listeners registered
     * after this call are still notified.
     */
    public void setShowStartButton(boolean b) {
        showStart = b;
        if (b) {
            holderHeader.btnStart.setVisibility(VISIBLE);
            holderHeader.btnStart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (StartSerialAddScanCodesListener l : lStartSerialAddScanCodes) {
                        l.onStartSerialAddScanCodes();
                    }
                }
            });
        } else {
            holderHeader.btnStart.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter over the manager's key list; each row shows the key label, the key's preferred value
     * and a check box bound to the key's ask-for-each-scan state.
     */
    public class ListAdapterScanProperirsOverview extends ArrayAdapter<String> {

        /**
         * Holder of the row most recently bound in getView; every call overwrites it.
         */
        public ViewHolderScanPropRow vHolderPropertiesRow;
        private final PropertyContentManager propContentMan = PropertyContentManager.getInstance();

        /**
         * Index of the first whitespace character found by checkKeyForSpace.
         */
        private int toCutAt;

        public ListAdapterScanProperirsOverview(Context context, List<String> list) {
            super(context, R.layout.list_row_property_layout, list);
        }

        /**
         * Missing, empty or "None" values show as blank text; setPreferedValue stores "None" as
         * null, which lands here as prop == null.
         */
        protected void populateView(ViewHolderScanPropRow h, View v, String key, int position) {
            String prop = propContentMan.getPreferedValue(key);
            if (prop == null || prop.isEmpty() || prop.equals("None")) {
                h.setProp.setText("");
            } else {
                h.setProp.setText(prop);
            }
            // If this changes a recycled check box, the listener just attached for this key
            // receives the value already stored, so the key's state stays the same.
            h.propCheckBox.setChecked(propContentMan.getAskForEachScan(key));
            putPropertyString(key, h.setPropKey);
        }

        /**
         * Stores the index of the first whitespace character in toCutAt and returns whether one
         * was found, e.g. "Container Type" gives 9 and true, "Lot" gives false and leaves toCutAt
         * unchanged.
         */
        private boolean checkKeyForSpace(String key) {
            Pattern pattern1 = Pattern.compile("\\s");
            Matcher matcher1 = pattern1.matcher(key);
            if (matcher1.find()) {
                toCutAt = matcher1.start();
                return true;
            } else {
                return false;

            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String item = getItem(position);
            // Rows are inflated once and then reused; the holder travels with the view through its
            // tag.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.list_row_property_layout, parent, false);

                vHolderPropertiesRow = new ViewHolderScanPropRow(convertView);

                convertView.setTag(vHolderPropertiesRow);

            } else {
                vHolderPropertiesRow = (ViewHolderScanPropRow) convertView.getTag();
            }


            // The listener is replaced on each bind so a recycled check box writes to the key of
            // its current row, captured as item.
            vHolderPropertiesRow.propCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    propContentMan.setAskForEachScan(item, isChecked);


                    //check if  the check box for  keys is  checked
                    if (propContentMan.getAskForEachScanKeys().size() == propContentMan.getKeys().size()) {
                        // The preference is set true while every key is checked and set false on
                        // the first change that leaves a key unchecked.
                        FarmWorkApplication.dsp.edit().putBoolean("keySelectAllCheckBoxScanPropSetup", true).commit();
                    }  else if (FarmWorkApplication.dsp.getBoolean("keySelectAllCheckBoxScanPropSetup", false)) {
                        //remove the key that keeps the selected or unselected "All" check box
                        FarmWorkApplication.dsp.edit().putBoolean("keySelectAllCheckBoxScanPropSetup", false).commit();
                    }


                    // Refreshes all rows so they show the manager's updated state.
                    notifyDataSetChanged();
                }
            });
            populateView(vHolderPropertiesRow, convertView, item, position);
            return convertView;
        }

        /**
         * Gives an outside image view the same behavior as the header set-up image: each click
         * notifies every SerialSetClickListener.
         */
        public final void setIvSetUpAll(ImageView ivSetUpAll) {

            ivSetUpAll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (SerialSetClickListener l : listeners) {
                        l.onSerialSetClicked();
                    }
                }
            });

        }

        /**
         * Delegates unchanged to ArrayAdapter.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

    }

    /**
     * Caches the child views of one property row so rebinding does not look them up again.
     */
    public class ViewHolderScanPropRow {
        public TextView setPropKey;
        public TextView setProp;
        public CheckBox propCheckBox;
        public int propTextViewWidth;

        public ViewHolderScanPropRow(View v) {
            setPropKey = (TextView) v.findViewById(R.id.PropKey);
            setProp = (TextView) v.findViewById(R.id.Prop);
            propCheckBox = (CheckBox) v.findViewById(R.id.sumaryPropcheckBox);
        }
    }

    /**
     * Header views, looked up once in init and kept in holderHeader.
     */
    public class ViewHolderHeader {
        //linear layout for the header
        public LinearLayout llHeader;
        //all check Box
        public CheckBox allPropCheckBox;
        //textview next to the checkBox
        public TextView tvSelectAll;
        //set up all keys to scan
        public ImageView ivSetUpAll;
        //what's this
        private final TextView tvWhatsThisSetUpAll;
        //start adding scan codes to form from Configure scan properties
        public Button btnStart;

        public ViewHolderHeader(View v) {
            //linear layout for the header
            llHeader = (LinearLayout) v.findViewById(R.id.llHeader);
            //all check Box
            allPropCheckBox = (CheckBox) v.findViewById(R.id.checkBoxList);
            //textview next to the checkBox
            tvSelectAll = (TextView) v.findViewById(R.id.tvSelectAll);
            //set up all keys to scan
            ivSetUpAll = (ImageView) v.findViewById(R.id.ivSetUpAll);
            //what's this
            tvWhatsThisSetUpAll = (TextView) v.findViewById(R.id.whatsThisSetUpAll);
            //start adding scan codes to form from Configure scan properties
            btnStart = (Button) v.findViewById(R.id.btnStartToAddCodes);
        }

    }

    /**
     * Adding an instance that is already registered does nothing, so one click notifies it once.
     */
    public void addOnSerialSetClickListener(SerialSetClickListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Removing an instance that was never added does nothing.
     */
    public void removeOnSerialSetClickListener(SerialSetClickListener l) {
        if (listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    /**
     * Adding an instance that is already registered does nothing.
     */
    public void addOnStartSerialAddScanCodes(StartSerialAddScanCodesListener l) {
        if (!lStartSerialAddScanCodes.contains(l)) {
            lStartSerialAddScanCodes.add(l);
        }
    }

    public void removeOnStartSerialAddScanCodes(StartSerialAddScanCodesListener l) {
        if (lStartSerialAddScanCodes.contains(l)) {
            lStartSerialAddScanCodes.remove(l);
        }
    }

    public interface SerialSetClickListener {
        void onSerialSetClicked();
    }

    public interface StartSerialAddScanCodesListener {
        void onStartSerialAddScanCodes();
    }

    /**
     * Checking the box fires the header listener only if it was unchecked; the explicit
     * setAskForEachForAll(true) also covers an already checked box, so every key ends up checked.
     */
    public void setAllKeyChecked() {
        if (holderHeader != null) {
            holderHeader.allPropCheckBox.setChecked(true);
            propertiesContentMan.setAskForEachForAll(true);
            adapterScanPropertiesListView.notifyDataSetChanged();
        }
    }

    /**
     * Unchecks the header without clearing keys: with removeAll false the header listener only
     * changes the label and then sets removeAll back to true. If the box is already unchecked no
     * event fires, and removeAll stays false until the next header change.
     */
    public void setNotAllKeysChecked() {
        if (holderHeader != null) {
            removeAll = false;
            holderHeader.allPropCheckBox.setChecked(false);
        }
    }

    public void setFromFragmnet(boolean fromWhere) {
        this.fromWhere = fromWhere;
    }

    public boolean getFromFragment() {
        return fromWhere;

    }

}
