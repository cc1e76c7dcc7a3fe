/*
 * Drives the summary screen for the delivery note being built. It shows the codes already added, a
 * count of boxes without codes, the editable note properties, the codes that can still be added
 * and the codes missing in the field, all fed from the shared DeliveryNoteManager's LiveData.
 * onCreate registers the observers with the fragment as owner, while onViewCreated finds the views
 * they write to; LiveData delivers only to started owners, so the views exist by then. User edits
 * go back through the manager's setters. Delete, send and per-code removal open DeliveryNoteDialog
 * with a Bundle that names the action.
 */
package com.pelnotia.pickapp.delivery_note.summary;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.gps.LocationHandler;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.OptionsBuilder;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.PickAppOptionDialog;
import com.pelnotia.farmwork.pickapp.ui.settings.option_dialog.SingleOptionModel;
import com.pelnotia.pickapp.delivery_note.CountWidgetController;
import com.pelnotia.pickapp.delivery_note.DeliveryNoteDialog;
import com.pelnotia.pickapp.delivery_note.ExtrasListAdapter;
import com.pelnotia.pickapp.delivery_note.model.DeliveryNoteManager;
import com.pelnotia.pickapp.delivery_note.views.ExpandableLayout;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Utils;
import com.pelnotia.utils.view_utils.GenericTextWatcher;

import java.util.Arrays;
import java.util.Collection;

public class DeliveryNoteSummaryFragment extends Fragment {

    /**
     * This is the Bundle key under which the fragment tells DeliveryNoteDialog which of the three
     * actions below opened it; CODE_TO_REMOVE carries the code for the trash action.
     */
    public static final String DIALOG_FRAGMENT = "DIALOG_FRAGMENT";
    public static final String BTN_DELETE_DELIVERY_NOTE = "btnDeleteDeliveryNote";
    public static final String BTN_SEND_DELIVERY_NOTE = "btnSendDeliveryNote";
    public static final String IV_TRASH = "ivTrash";
    public static final String CODE_TO_REMOVE = "CodeToRemove";
    /**
     * These are tags passed to ListAdapterWithRemoveOption; only MISSING_IN_DEVICE turns on the
     * quick-scan icon handler.
     */
    private static final String TOTAL_ADAPTER = "totalAdapter";
    private static final String MISSING_IN_DEVICE = "missingInDeviceAdapter";
    /**
     * Gets its view from initTotalSection; its count comes from the boxes-without-codes LiveData.
     */
    private final CountWidgetController countWidgetController = new CountWidgetController();

    private ListAdapterWithRemoveOption totalAdapter;
    private ExtrasListAdapter notAddedCodesAdapter;
    private ListAdapterWithRemoveOption notScannedInTheFieldAdapter;

    private TextView tvNotScannedInFieldCounter;
    private TextView tvTotalUnits;
    private ExpandableLayout collapseViewDeliveryProperties;
    private TextView notAddedCodesCount;
    private DeliveryNoteManager deliveryNoteManager;
    private HeaderViewHolder holderHeader;
    private LocationHandler locationHandler;
    private EditText noteNumberField;
    private EditText weightField;
    private EditText addressField;
    private EditText commentField;
    /**
     * Receives the all-rows checkbox state from notAddedCodesAdapter and mirrors it on the
     * header's select-all box.
     */
    ExtrasListAdapter.ScanCodeAllCheckBoxesSetListener listener = new ExtrasListAdapter.ScanCodeAllCheckBoxesSetListener() {
        @Override
        public void onScanCodeAllCheckBoxesSetClicked(boolean isChecked) {
            if (isChecked) {//check
                // Checking the header fires its own listener, which also calls setAllCheckedBoxOn
                // and sets the label.
                if (!holderHeader.selectAll.isChecked()) {
                    holderHeader.selectAll.setChecked(true);
                    holderHeader.tvSelect.setText(R.string.deselect_all);
                    notAddedCodesAdapter.notifyDataSetChanged();
                }
            }
            else { //uncheck
                if (holderHeader.selectAll.isChecked()) {
                    // The flag makes the header listener skip setAllCheckedBoxOff, which would
                    // otherwise clear the rows that are still checked after one row was unticked.
                    updatingHeaderFromRows = true;
                    holderHeader.selectAll.setChecked(false);
                    updatingHeaderFromRows = false;
                    holderHeader.tvSelect.setText(R.string.select_all);
                    notAddedCodesAdapter.notifyDataSetChanged();
                }

            }
        }
    };
    private TextView after;
    /**
     * True only while a row change unchecks the header, so the header listener can tell that from
     * a user tap.
     */
    private boolean updatingHeaderFromRows;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters are built here so the observers below have something to fill before any
        // view exists.
        notScannedInTheFieldAdapter = new ListAdapterWithRemoveOption(getActivity(), R.layout.layout_list_missing_in_device, MISSING_IN_DEVICE);
        // Each change of the cutoff preference refreshes the label and the not-added list. Like
        // the other observers here it is bound to the fragment and fires only once the fragment is
        // started, after onViewCreated has set the views they use.
        Prefs.excludeFromDeliveryAfter.getLiveData().observe(this, i ->
                updateDateToCountNotAdded());

        totalAdapter = new ListAdapterWithRemoveOption(getActivity(), R.layout.layout_list_item, TOTAL_ADAPTER);
        notAddedCodesAdapter = new ExtrasListAdapter(getActivity());
        deliveryNoteManager = FarmWorkApplication.getDeliveryNoteManager();

        deliveryNoteManager.getAddedCodesLiveData().observe(this, codes -> {
            totalAdapter.clear();
            totalAdapter.addAll(codes);
        });

        deliveryNoteManager.getBoxesWithoutCodesCountLiveData()
                .observe(this, countWidgetController::setCount);

        // Refills the not-added list and its count, then syncs the select-all header. The header
        // is checked only when the list is non-empty and every code is checked: 3 codes with 3
        // checked checks it, while an empty list or 2 of 3 unchecks it.
        deliveryNoteManager.getNotAddedCodes().observe(this, codes -> {
            notAddedCodesAdapter.clear();
            notAddedCodesAdapter.addAll(codes);
            notAddedCodesCount.setText(String.valueOf(codes.size()));
            int size = codes.size();
            if (size != 0 && notAddedCodesAdapter.getAllCheckedScans().size() == size) {
                if (!holderHeader.selectAll.isChecked()) {
                    holderHeader.selectAll.setChecked(true);
                    holderHeader.tvSelect.setText(R.string.deselect_all);
                    notAddedCodesAdapter.notifyDataSetChanged();
                }
            } else {
                // updatingHeaderFromRows is false here, so if the header was checked its listener
                // also runs setAllCheckedBoxOff.
                holderHeader.selectAll.setChecked(false);
                holderHeader.tvSelect.setText(R.string.select_all);
            }
        });

        deliveryNoteManager.getNotScannedInTheFieldCodes().observe(this, codes -> {
            notScannedInTheFieldAdapter.clear();
            notScannedInTheFieldAdapter.addAll(codes);
            tvNotScannedInFieldCounter.setText(String.valueOf(codes.size()));
        });

        // Sending is enabled only while the note holds at least one unit.
        deliveryNoteManager.getTotalCount().observe(this, count -> {
            tvTotalUnits.setText(getString(R.string.total_units, count));
            getView()
                    .findViewById(R.id.ibSend)
                    .setEnabled(count > 0);
        });

        deliveryNoteManager.getDeliveryNoteNumber().observe(this, createStringObserver(noteNumberField));
        deliveryNoteManager.getWeight().observe(this, createStringObserver(weightField));
        deliveryNoteManager.getAddress().observe(this, createStringObserver(addressField));
        deliveryNoteManager.getComment().observe(this, createStringObserver(commentField));
    }


    /**
     * Builds an observer that copies a LiveData string into field. It does nothing for a null
     * field or for text that already matches, so setText does not re-fire the field's text watcher
     * with the same value.
     */
    private Observer<String> createStringObserver(EditText field) {
        return s -> {
            if (field == null)
                return;
            if (field.getText().toString().equals(s))
                return;

            field.setText(s);
        };
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delivery_note_summary, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initTotalSection();
        initPropertiesSection();
        initMissingCodes();
        initNotScannedCodes();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adding a listener that is already there does nothing.
        notAddedCodesAdapter.addOnScanCodeAllCheckBoxes(listener);
        updateDateToCountNotAdded();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addOnScanCodeAllCheckBoxes in initMissingCodes and onResume.
        notAddedCodesAdapter.removeOnScanCodeAllCheckBoxes(listener);
    }

    /**
     * Sets up the totals section: expand and collapse, the list of added codes, the clear and send
     * buttons, and the box counter.
     */
    private void initTotalSection() {
        tvTotalUnits = getView().findViewById(R.id.tvTotalUnits);
        ExpandableLayout expandable = getView().findViewById(R.id.elSummary);
        ImageView arrow = getView().findViewById(R.id.ivExpandSummary);
        View clickHandler = getView().findViewById(R.id.rlSummary);
        initCollapsibleView(clickHandler, arrow, expandable);

        ListView lvSummary = getView().findViewById(R.id.lvSummary);
        lvSummary.setAdapter(totalAdapter);

        // Clearing only opens a confirmation dialog tagged BTN_DELETE_DELIVERY_NOTE; nothing is
        // removed here.
        getView().findViewById(R.id.ibClear).setOnClickListener(v -> {
            DeliveryNoteDialog dialog = new DeliveryNoteDialog();
            Bundle args = new Bundle();
            args.putString(DIALOG_FRAGMENT, BTN_DELETE_DELIVERY_NOTE);
            dialog.setArguments(args);
            dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "dialogDelete");

        });
        // Send is checked in order. An empty number comes first, then a number already in the
        // delivery note database, and either one opens the properties section and focuses the
        // number field. Only a new number reaches the confirmation dialog.
        getView().findViewById(R.id.ibSend).setOnClickListener(v -> {
            String number = deliveryNoteManager.getDeliveryNoteNumber().getValue();
            if (TextUtils.isEmpty(number)) {
                Toast.makeText(getActivity(), R.string.please_insert_delivery_note_number, Toast.LENGTH_LONG).show();
                collapseViewDeliveryProperties.expand();
                noteNumberField.requestFocus();
            } else {
                if (FarmWorkApplication.getDeliveryNotesDataSource().isDeliveryNumberTaken(number)) {
                    Toast.makeText(getActivity(), R.string.this_delivery_number_already_exists, Toast.LENGTH_LONG).show();
                    collapseViewDeliveryProperties.expand();
                    noteNumberField.requestFocus();
                } else {
                    DeliveryNoteDialog dialog = new DeliveryNoteDialog();
                    Bundle args = new Bundle();
                    args.putString(DIALOG_FRAGMENT, BTN_SEND_DELIVERY_NOTE);
                    Collection<String> missingCodes = deliveryNoteManager.getNotScannedInTheFieldCodes().getValue();
                    // The dialog gets a note line only when codes are missing in the field, for
                    // example the alert text plus ": 4" for four codes; otherwise it gets null.
                    String text = (missingCodes == null || missingCodes.isEmpty()) ? null : (getString(R.string.missing_alert_text)) + ": " + missingCodes.size();
                    dialog.setMessageNote(text);
                    dialog.setArguments(args);
                    dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "dialogSend");
                }
            }
        });

        countWidgetController.setView(getView().findViewById(R.id.count_widget));
        // Plus and minus change the manager's box count; the display updates through the observer
        // set in onCreate.
        countWidgetController.setCountWidgetListener(new CountWidgetController.CountWidgetListener() {
            @Override
            public void onIncPressed() {
                deliveryNoteManager.addBoxWithoutCode();
            }

            @Override
            public void onDecPressed() {
                deliveryNoteManager.removeBoxWithoutCode();
            }
        });
    }

    private void initPropertiesSection() {
        ExpandableLayout expandable = getView().findViewById(R.id.elProperties);
        ImageView arrow = getView().findViewById(R.id.ivExpandDeliveryProperties);
        View clickHandler = getView().findViewById(R.id.llDeliveryProperties);
        initCollapsibleView(clickHandler, arrow, expandable);

        // This is the same view as expandable above, kept in a field so the send checks can expand
        // it; it starts collapsed.
        collapseViewDeliveryProperties = getView().findViewById(R.id.elProperties);
        collapseViewDeliveryProperties.collapse();
        noteNumberField = collapseViewDeliveryProperties.findViewById(R.id.etDeliveryID);
        // Each edit sends the field's whole current text to the manager.
        noteNumberField.addTextChangedListener(new GenericTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                deliveryNoteManager.setDeliveryNoteNumber(editable.toString());
            }
        });

        bindFieldToLiveData(noteNumberField, deliveryNoteManager.getDeliveryNoteNumber());

        weightField = collapseViewDeliveryProperties.findViewById(R.id.etDeliveryWeight);
        weightField.addTextChangedListener(new GenericTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                deliveryNoteManager.setWeight(editable.toString());
            }
        });
        bindFieldToLiveData(weightField, deliveryNoteManager.getWeight());

        addressField = collapseViewDeliveryProperties.findViewById(R.id.etDeliveryDestination);
        addressField.addTextChangedListener(new GenericTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                deliveryNoteManager.setAddress(editable.toString());
            }
        });
        bindFieldToLiveData(addressField, deliveryNoteManager.getAddress());

        commentField = collapseViewDeliveryProperties.findViewById(R.id.etDeliveryComments);
        commentField.addTextChangedListener(new GenericTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                deliveryNoteManager.setComment(editable.toString());
            }
        });
        bindFieldToLiveData(commentField, deliveryNoteManager.getComment());


    }

    /**
     * Copies manager values into the field for as long as the view lives. The equality check
     * breaks the watcher, setter, LiveData, setText loop when the value came from this same field.
     */
    private void bindFieldToLiveData(EditText noteNumberField, LiveData<String> deliveryNoteNumber) {
        deliveryNoteNumber.observe(getViewLifecycleOwner(), s -> {
            if (!noteNumberField.getText().toString().equals(s))
                noteNumberField.setText(s);
        });
    }

    private void initMissingCodes() {
        ExpandableLayout expandable = getView().findViewById(R.id.elMissingFromDelivery);
        ImageView arrow = getView().findViewById(R.id.ivExpandMissingFromDelivery);
        View clickHandler = getView().findViewById(R.id.llMissingDeliveryScans);
        initCollapsibleView(clickHandler, arrow, expandable);

        notAddedCodesCount = getView().findViewById(R.id.tvMissingFromDeliveryCount);
        after = getView().findViewById(R.id.starting_from_time_label);
        // Offers four ranges. The dialog gets Prefs.excludeFromDeliveryAfter and the values 0 to
        // 3, which match the four labels by position.
        getView().findViewById(R.id.starting_from_time_label).setOnClickListener(v -> {
            String[] days = new String[]{getString(R.string.today_), getString(R.string._2_days_ago),
                    getString(R.string._7_days_ago), getString(R.string._30_days_ago)};
            SingleOptionModel<Integer> singleOptionModel = new SingleOptionModel<>(Prefs.excludeFromDeliveryAfter, Arrays.asList(0, 1, 2, 3));
            PickAppOptionDialog missingScansDaysDialog = PickAppOptionDialog.newInstance(new OptionsBuilder<Integer>()
                    .title(getString(R.string.extra))
                    .options(days)
                    .build(singleOptionModel));
            FragmentManager cachedFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = cachedFragmentManager.beginTransaction();
            // Added through the child fragment manager, so the dialog belongs to this fragment.
            transaction.add(missingScansDaysDialog, null).commit();


        });
        ListView lvMissingFromDelivery = getView().findViewById(R.id.lvMissingFromDelivery);
        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_row_header_missing_delivery, null);
        // The header is added before setAdapter, which older ListView versions require. It also
        // shifts item positions by one, but the row click handler below does not use positions.
        lvMissingFromDelivery.addHeaderView(header);
        // after was set above, so the label can be filled now.
        updateDateToCountNotAdded();


        lvMissingFromDelivery.setAdapter(notAddedCodesAdapter);
        // Registered here as well as in onResume; the comment there notes that a second add does
        // nothing.
        notAddedCodesAdapter.addOnScanCodeAllCheckBoxes(listener);
        // A tap anywhere on a row toggles that row's checkbox, found through the clicked view
        // rather than the position.
        lvMissingFromDelivery.setOnItemClickListener((adapterView, view, i, l) -> {
            CheckBox rowCheckBox = view.findViewById(R.id.checkBoxMissingDelivery);
            if (rowCheckBox.isChecked())
                rowCheckBox.setChecked(false);
            else
                rowCheckBox.setChecked(true);
        });


        holderHeader = new HeaderViewHolder(header);


        // With nothing checked, a centered toast appears and nothing changes. Otherwise the count
        // is read before the codes are handed to addCodes, it is reported, and the not-added list
        // is recomputed.
        holderHeader.btnAdd.setOnClickListener(v -> {
            Collection<String> checked = notAddedCodesAdapter.getAllCheckedScans();
            if (checked.isEmpty()) {
                Toast toast = Toast.makeText(getActivity(), R.string.no_codes_selected, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            int added = checked.size();
            deliveryNoteManager.addCodes(checked);
            Toast toast = Toast.makeText(getActivity(), getResources()
                    .getString(R.string.scanned_succesfully_added_to_delivery_note, String.valueOf(added)), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            updateDateToCountNotAdded();


        });
        // A user tap on the header sets or clears every row. An uncheck caused by a row, while the
        // flag is set, leaves the rows as they are.
        holderHeader.selectAll.setOnCheckedChangeListener(null);
        holderHeader.selectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                notAddedCodesAdapter.setAllCheckedBoxOn();
                holderHeader.tvSelect.setText(getResources().getString(R.string.deselect_all));
            } else if (!updatingHeaderFromRows) {
                notAddedCodesAdapter.setAllCheckedBoxOff();
                holderHeader.tvSelect.setText(getResources().getString(R.string.select_all));
            }
        });
        ExpandableLayout resetCollapseMissingDelivery = getView().findViewById(R.id.elMissingFromDelivery);
        // The missing-codes section starts collapsed each time the view is created.
        resetCollapseMissingDelivery.collapse();
    }

    private void initNotScannedCodes() {
        ExpandableLayout expandable = getView().findViewById(R.id.elNotScannedInField);
        ImageView arrow = getView().findViewById(R.id.ivExpandNotScannedInField);
        View clickHandler = getView().findViewById(R.id.llNotScannedInField);
        initCollapsibleView(clickHandler, arrow, expandable);

        tvNotScannedInFieldCounter = getView().findViewById(R.id.tvNotScannedInFieldCounter);

        ListView lvNotScannedInField = getView().findViewById(R.id.lvNotScannedInField);
        lvNotScannedInField.setAdapter(notScannedInTheFieldAdapter);
    }

    /**
     * Shows the cutoff time from Prefs and asks the manager to recompute the codes that can still
     * be added. It runs from the preference observer, onResume, view setup and after codes are
     * added.
     */
    private void updateDateToCountNotAdded() {
        long time = Prefs.getExtrasAfterDate();
        after.setText(Utils.getTime(getContext(), time));
        deliveryNoteManager.updateCodesAfterDate();
    }

    /**
     * A tap toggles the section and turns the arrow: an expanded section goes back to 0 and a
     * collapsed one goes to -180, decided before toggle. If any section but the summary is
     * expanded afterwards, the view scrolls over 300 ms to the parent's Y plus the summary header
     * height, for example 400 + 150 = scrollY 550.
     */
    private void initCollapsibleView(View clickHandler, ImageView arrow, ExpandableLayout expandable) {
        clickHandler.setOnClickListener(v -> {
            float rotation = expandable.isExpanded() ? 0 : -180;
            arrow.animate().rotation(rotation).setDuration(300);
            expandable.toggle();
            ScrollView scroll = getView().findViewById(R.id.scroll);
            View llSummary = getView().findViewById(R.id.llSummary);
            if (expandable.getId() != R.id.elSummary && expandable.isExpanded()) {
                View parent = (View) expandable.getParent();
                ObjectAnimator animator = ObjectAnimator.ofInt(scroll, "scrollY", (int) parent.getY() + llSummary.getHeight());
                animator.setDuration(300);
                animator.start();
            }
        });
    }

    /**
     * An ArrayAdapter of code strings whose rows carry a trash icon; the from tag decides what
     * extra behaviour each list gets.
     */
    private class ListAdapterWithRemoveOption extends ArrayAdapter<String> {


        private final String from;

        public ListAdapterWithRemoveOption(FragmentActivity activity, int layout, String from) {
            super(activity, layout, R.id.list_item_text);

            this.from = from;
        }

        /**
         * Listeners are set again on every bind because rows are recycled, so each click uses this
         * call's position. Both layouts need R.id.trash, and the missing-in-device layout also
         * needs R.id.ivMissingInDeviceQS.
         */
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertedView, @NonNull ViewGroup parent) {
            View view = super.getView(position, convertedView, parent);
            View trash = view.findViewById(R.id.trash);

            if (from.equals(MISSING_IN_DEVICE)) {
                // Passes the row's code and the last known location to
                // FarmWorkApplication.handleQS.
                view.findViewById(R.id.ivMissingInDeviceQS).setOnClickListener(v -> {
                    String item = getItem(position);
                    FarmWorkApplication.handleQS(item, getContext(), LocationHandler.getLastLocation());
                });
            }
            // Removal is only requested here: the code goes to the dialog under CODE_TO_REMOVE
            // with the IV_TRASH action.
            trash.setOnClickListener(v -> {
                DeliveryNoteDialog dialog = new DeliveryNoteDialog();
                Bundle args = new Bundle();
                args.putString(DIALOG_FRAGMENT, IV_TRASH);
                args.putString(CODE_TO_REMOVE, getItem(position));
                dialog.setArguments(args);
                dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "dialogDelete");

            });
            return view;
        }
    }

    /**
     * Holds the select-all checkbox, its label and the add button from the inflated list header.
     */
    class HeaderViewHolder {
        private final CheckBox selectAll;
        private final TextView tvSelect;
        private final Button btnAdd;

        public HeaderViewHolder(View view) {
            selectAll = view.findViewById(R.id.CheckBoxAll);
            tvSelect = view.findViewById(R.id.tvSelect);
            btnAdd = view.findViewById(R.id.PickAppButton);

        }
    }
}
