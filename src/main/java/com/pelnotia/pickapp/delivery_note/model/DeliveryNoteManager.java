/*
 * Holds the delivery note under construction as LiveData that the screen observes, plus a map from
 * each added code to the properties chosen when it was added. Adding or removing codes rebuilds
 * the code set, recomputes the total and reruns updateCodesAfterDate, which compares the field
 * scans stored since a chosen time with this note and with notes already made. saveState and the
 * constructor's loadState write and read the note through Java serialization; clear resets
 * everything and deletes that file, and send hands the note to the data source before clearing.
 * Apart from update, setValue is called directly, so these methods must run on the main thread.
 */
package com.pelnotia.pickapp.delivery_note.model;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.FarmWorkSyncOutWorker;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.pickapp.delivery_note.legacy_properties.PropertyContentManager;
import com.pelnotia.preferences.pickapp.Prefs;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The delivery note being made: its fields, added codes and boxes without codes as LiveData, the
 * field codes not yet added and the added codes never scanned in the field. The note outlives app
 * stops in deliveryNote.ser, the one file name DeliveryNotesDataSource skips.
 */
public class DeliveryNoteManager {
    private static final String STATE_FILE = "deliveryNote.ser";

    /**
     * Each property pairs its display name with the ids of the layout that holds it and of its
     * list view.
     */
    public enum DeliveryProperty {
        CONTAINER_TYPE("Container Type", R.id.llContainerType, R.id.rvContainerType),
        CONTRACTOR("Contractor", R.id.llContractor, R.id.rvContractor),
        LOT("Lot", R.id.llLot, R.id.rvLot),
        TYPE("Type", R.id.llType, R.id.rvType),
        VARIETIES("Varieties", R.id.llVarieties, R.id.rvVarieties),
        PACK("Pack", R.id.llPack, R.id.rvPack),
        POOL("Pool", R.id.llPool, R.id.rvPool);

        private final String propertyName;
        private final int containerResourceID;
        private final int listViewResourceID;

        DeliveryProperty(String propertyName, int containerResourceID, int listViewResourceID) {
            this.propertyName = propertyName;
            this.containerResourceID = containerResourceID;
            this.listViewResourceID = listViewResourceID;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public int getContainerResourceID() {
            return containerResourceID;
        }

        public int getListViewResourceID() {
            return listViewResourceID;
        }
    }

    private final Context context;
    private final DeliveryNotesDataSource dataSource;
    private final MutableLiveData<String> number = new MutableLiveData<>("");
    private final MutableLiveData<String> weight = new MutableLiveData<>("");
    private final MutableLiveData<String> address = new MutableLiveData<>("");
    private final MutableLiveData<String> comment = new MutableLiveData<>("");
    /**
     * A LinkedHashSet keeps codes in the order they were added and drops duplicates.
     */
    private final MutableLiveData<Set<String>> addedCodes = new MutableLiveData<>(new LinkedHashSet<>());
    private final MutableLiveData<Integer> boxesWithoutCodes = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> totalCount = new MutableLiveData<>(0);
    private final MutableLiveData<Collection<String>> notAddedCodes = new MutableLiveData<>(new ArrayList<>());
    private final MutableLiveData<Collection<String>> notScannedInTheField = new MutableLiveData<>(new ArrayList<>());
    /**
     * The properties chosen for each added code, keyed by code; addCodes, removeCode, clear and
     * loadState keep it in step with addedCodes.
     */
    private final HashMap<String, HashMap<String, String>> properties = new HashMap<>();

    public DeliveryNoteManager(Context context, DeliveryNotesDataSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        // Restoring the saved note here means a manager built after an app stop starts with the
        // unsent note.
        loadState();
    }

    public LiveData<String> getDeliveryNoteNumber() {
        return number;
    }

    public LiveData<String> getWeight() {
        return weight;
    }

    public LiveData<String> getAddress() {
        return address;
    }

    public LiveData<String> getComment() {
        return comment;
    }

    public LiveData<Set<String>> getAddedCodesLiveData() {
        return addedCodes;
    }

    public LiveData<Integer> getBoxesWithoutCodesCountLiveData() {
        return boxesWithoutCodes;
    }

    public LiveData<Integer> getTotalCount() {
        return totalCount;
    }

    public LiveData<Collection<String>> getNotAddedCodes() {
        return notAddedCodes;
    }

    public LiveData<Collection<String>> getNotScannedInTheFieldCodes() {
        return notScannedInTheField;
    }

    public void setDeliveryNoteNumber(String value) {
        set(number, value);
    }

    public void setWeight(String value) {
        set(weight, value);
    }

    public void setAddress(String value) {
        set(address, value);
    }

    public void setComment(String value) {
        set(comment, value);
    }

    private void set(MutableLiveData<String> field, String value) {
        // An equal value is not set again, so observers are not told of a change that did not
        // happen; a null value throws NullPointerException.
        if (!value.equals(field.getValue())) {
            field.setValue(value);
        }
    }

    public boolean contains(String code) {
        return addedCodes.getValue().contains(code);
    }

    /**
     * The code carries the properties chosen at the time it is added.
     */
    public void addCode(String code) {
        addCodes(java.util.Collections.singletonList(code));
    }

    public void addCodes(Collection<String> codes) {
        // The set is copied rather than changed in place, so setValue receives a new object and
        // the old one stays as observers last saw it.
        Set<String> added = new LinkedHashSet<>(addedCodes.getValue());
        for (String code : codes) {
            // Only a newly added code takes the current properties; adding {A, B} to {A} keeps A's
            // first properties and sets B's.
            if (added.add(code)) {
                properties.put(code, PropertyContentManager.getInstance().getCurrentProperties());
            }
        }
        onCodesChanged(added);
        updateCodesAfterDate();
    }

    public void removeCode(String code) {
        Set<String> added = new LinkedHashSet<>(addedCodes.getValue());
        // Removing a code that is not in the note changes nothing, but the set is still
        // republished and updateCodesAfterDate still runs.
        added.remove(code);
        properties.remove(code);
        onCodesChanged(added);
        updateCodesAfterDate();
    }

    public Map<String, String> getProperties(String code) {
        HashMap<String, String> codeProperties = properties.get(code);
        // A known code returns its stored map itself, so changes to that map reach the note; an
        // unknown code gets a new empty map.
        return codeProperties == null ? new HashMap<>() : codeProperties;
    }

    public void addBoxWithoutCode() {
        boxesWithoutCodes.setValue(boxesWithoutCodes.getValue() + 1);
        updateTotal();
    }

    public void removeBoxWithoutCode() {
        // The count never goes below zero; removing at zero does nothing, not even a total update.
        if (boxesWithoutCodes.getValue() > 0) {
            boxesWithoutCodes.setValue(boxesWithoutCodes.getValue() - 1);
            updateTotal();
        }
    }

    /**
     * Field codes scanned since the chosen window's start that are neither in this note nor in a
     * note already made, and the added codes never scanned in the field.
     */
    public void updateCodesAfterDate() {
        long after = Prefs.getExtrasAfterDate();
        Set<String> added = addedCodes.getValue();
        FarmWorkDatabase db = FarmWorkApplication.farmWorkDatabase;
        Set<String> notAdded = new LinkedHashSet<>();
        for (Scan scan : db.getScansKnownForFarmer(after)) {
            // A scan is listed when this note lacks its code and dataSource does not report the
            // code as sent since the same start time; the set keeps only the first occurrence of a
            // code scanned more than once.
            if (!added.contains(scan.code) && !dataSource.isCodeSent(scan.code, after)) {
                notAdded.add(scan.code);
            }
        }
        update(notAddedCodes, new ArrayList<>(notAdded));
        ArrayList<String> notScanned = new ArrayList<>();
        for (String code : added) {
            // An added code with no field scan stored on the device goes to the second list.
            if (!db.existsScan(code)) {
                notScanned.add(code);
            }
        }
        update(notScannedInTheField, notScanned);
    }

    /**
     * Sync-in calls updateCodesAfterDate off the main thread; the scan handler reads the result
     * right after calling it on the main thread.
     */
    private static <T> void update(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }

    public void clear() {
        number.setValue("");
        weight.setValue("");
        address.setValue("");
        comment.setValue("");
        // Boxes are reset before onCodesChanged, so the total it computes counts zero boxes.
        boxesWithoutCodes.setValue(0);
        properties.clear();
        onCodesChanged(new LinkedHashSet<>());
        updateCodesAfterDate();
        // Deleting the saved file keeps the next loadState from bringing back the cleared note.
        context.deleteFile(STATE_FILE);
    }

    /**
     * Stores the note for sync-out, starts it, and begins a new note.
     */
    public void send() {
        // The note is built before clear, which empties every field it reads.
        DeliveryNote note = toNote();
        dataSource.putForSending(note);
        clear();
        FarmWorkSyncOutWorker.runNow();
    }

    public void saveState() {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(STATE_FILE, Context.MODE_PRIVATE))) {
            out.writeObject(toNote());
        } catch (Exception e) {
            // A failed write is only printed; the caller is not told.
            e.printStackTrace();
        }
    }

    private void loadState() {
        DeliveryNote note;
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(STATE_FILE))) {
            note = (DeliveryNote) in.readObject();
        } catch (Exception e) {
            // A missing or unreadable file leaves every field at its empty starting value.
            return;
        }
        number.setValue(note.getDeliveryNumber());
        // The weight goes back to text through String.valueOf, so a saved 12f shows as "12.0".
        weight.setValue(note.getWeight() == null ? "" : String.valueOf(note.getWeight()));
        address.setValue(note.getAddress());
        comment.setValue(note.getComment());
        boxesWithoutCodes.setValue(note.getNoCodesCount());
        Set<String> added = new LinkedHashSet<>();
        for (DeliveryNote.Code code : note.getCodes()) {
            added.add(code.code);
            properties.put(code.code, code.properties);
        }
        onCodesChanged(added);
    }

    private DeliveryNote toNote() {
        Float noteWeight;
        try {
            // Text that is not a number, including the empty starting weight, becomes 0; for
            // example "abc" is saved as 0.0.
            noteWeight = Float.valueOf(weight.getValue());
        } catch (NumberFormatException e) {
            noteWeight = 0f;
        }
        // createdTS is the time toNote runs, so each saveState and send stamps the current time;
        // the note starts unsent with sentTS 0.
        DeliveryNote note = new DeliveryNote(number.getValue(), noteWeight, address.getValue(), comment.getValue(),
                System.currentTimeMillis(), 0, boxesWithoutCodes.getValue(), false);
        for (String code : addedCodes.getValue()) {
            note.addCode(code, properties.get(code));
        }
        return note;
    }

    private void onCodesChanged(Set<String> added) {
        addedCodes.setValue(added);
        updateTotal();
    }

    private void updateTotal() {
        // The total is codes plus boxes, so 3 codes and 2 boxes give 5.
        totalCount.setValue(addedCodes.getValue().size() + boxesWithoutCodes.getValue());
    }
}
