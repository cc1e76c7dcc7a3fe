/*
 * Lists scan strings as rows, each with a checkbox, and keeps the checked strings in a set that
 * outlives row recycling. Checking or unchecking a row updates the set. Redraws then re-evaluate
 * each row and tell registered listeners when every row is checked or when exactly one is left
 * unchecked, so a separate select-all control can follow the rows. Checked state is keyed by
 * string value, so equal items share one state.
 */
package com.pelnotia.pickapp.delivery_note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnotia.farmwork.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ExtrasListAdapter extends ArrayAdapter<String> {
    private final ArrayList<ScanCodeAllCheckBoxesSetListener> listeners = new ArrayList<>();
    private ViewHolderMissingDelivetyScans viewHolder;
    private Set<String> lstCheckedScans;

    public ExtrasListAdapter(Context context) {
        // Passing 0 as the layout resource works because getView inflates its own row layout.
        super(context, 0, 0);
        lstCheckedScans = new HashSet<>();
    }

    /**
     * Returns the backing set itself, so callers see later changes to it.
     */
    public final Collection<String> getAllCheckedScans() {
        return lstCheckedScans;
    }

    public void setAllCheckedBoxOn() {
        for (int i = 0; i < getCount(); i++) {
            lstCheckedScans.add(getItem(i));
        }
        notifyDataSetChanged();
    }

    public void setAllCheckedBoxOff() {
        lstCheckedScans.clear();
        notifyDataSetChanged();
    }

    /**
     * Triggers a redraw only once the set size reaches the row count, for example when the third
     * of three rows is checked; that redraw lets getView report the all-checked state to
     * listeners.
     */
    public void addCheckedScans(String extradelivery) {
        lstCheckedScans.add(extradelivery);
        if(lstCheckedScans.size() == getCount())
            notifyDataSetChanged();
    }

    /**
     * Always redraws. After unchecking one of three fully checked rows the set holds two, so
     * getView sees 2 + 1 == 3 on the unchecked row and tells listeners false.
     */
    public void removeUnCheckedScan(String scan) {
        lstCheckedScans.remove(scan);
        notifyDataSetChanged();
    }

    class ViewHolderMissingDelivetyScans {
        private final CheckBox checkBox;
        private final TextView scanNumber;
        private final TextView selecet;
        private final LinearLayout llCont;

        public ViewHolderMissingDelivetyScans(View v) {
            checkBox = v.findViewById(R.id.checkBoxMissingDelivery);
            scanNumber = v.findViewById(R.id.tvMissingDelivery);
            selecet = v.findViewById(R.id.tvSelect);
            llCont = v.findViewById(R.id.llCont);
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.layout_row_missing_delivery_scans, null);
            viewHolder = new ViewHolderMissingDelivetyScans(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderMissingDelivetyScans) convertView.getTag();
        }

        // The old listener is removed first so that setting the recycled checkbox's state below
        // does not add or remove the string of whatever row this view showed before.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        if (lstCheckedScans.contains(getItem(position))) {
            viewHolder.checkBox.setChecked(true);
            if(lstCheckedScans.size() == getCount()) {
                for(ScanCodeAllCheckBoxesSetListener listener : listeners) {
                    listener.onScanCodeAllCheckBoxesSetClicked(true);
                }
            }
        }  else {
            viewHolder.checkBox.setChecked(false);
            if(lstCheckedScans.size() + 1 == getCount()) {
                for(ScanCodeAllCheckBoxesSetListener listener : listeners) {
                    listener.onScanCodeAllCheckBoxesSetClicked(false);
                }
            }
        }

        // The new listener captures this row's position, so toggling the box adds or removes
        // exactly this row's string.
        viewHolder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addCheckedScans(getItem(position));
                } else {
                    removeUnCheckedScan(getItem(position));
                }
            }
        });
        viewHolder.scanNumber.setText(getItem(position));

        return convertView;
    }

    public interface ScanCodeAllCheckBoxesSetListener {
        void    onScanCodeAllCheckBoxesSetClicked(boolean bAllCheckBoxChecked);
    }

    /**
     * Duplicate registrations are ignored, so each listener is called at most once per row
     * evaluation.
     */
    public void addOnScanCodeAllCheckBoxes(ScanCodeAllCheckBoxesSetListener listener) {
        if(!listeners.contains(listener))
            listeners.add(listener);
    }
    public void removeOnScanCodeAllCheckBoxes(ScanCodeAllCheckBoxesSetListener listener) {
        if(listeners.contains(listener))
            listeners.remove(listener);
    }
}
