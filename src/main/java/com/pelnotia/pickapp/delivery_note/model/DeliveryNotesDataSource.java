/*
 * Keeps delivery notes that are waiting for upload as serialized files in the app's private
 * storage, and mirrors them in a DeliveryNoteDatabase. It answers whether a code or a delivery
 * number was already sent. The constructor reloads leftover note files and drops those already
 * marked sent. putForSending, save and delete keep the pending list, the set of used file names
 * and the files in step, while sync writes server deliveries to the database only.
 */
package com.pelnotia.pickapp.delivery_note.model;

import android.content.Context;

import androidx.annotation.Nullable;

import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.fwms.webservice.FarmWorkWebService;
import com.pelnotia.fwms.webservice.ShippingDelivery;
import com.pelnotia.fwms.webservice.ShippingDeliveryArray;
import com.pelnotia.fwms.webservice.ShippingTuple;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class DeliveryNotesDataSource {
    private static final String DELIVERY_NOTE = "deliveryNote";
    /**
     * Names are only ever added, never removed, so a deleted note's file name is not handed out
     * again while this instance lives.
     */
    private final HashSet<String> occupiedNames = new HashSet<>();

    /**
     * An ArrayList allows duplicates, so a note must be removed before save adds it again.
     */
    private final Collection<DeliveryNote> pendingNotes = new ArrayList<>();
    private final Context context;
    private final DeliveryNoteDatabase deliveryNoteDB;

    public DeliveryNotesDataSource(Context context) {
        this.context = context;
        for (String file : context.fileList()) {
            if (file.startsWith(DELIVERY_NOTE)) {
                // The exact name deliveryNote.ser is skipped even though it has the prefix;
                // findFreeName never produces it because it always inserts a number.
                if (file.equals("deliveryNote.ser")) {
                    continue;
                }
                // A file that cannot be read or deserialized gives null and is skipped, so it
                // stays on disk and its name is not reserved.
                DeliveryNote note = loadNode(file);
                if (note == null) {
                    continue;
                }
                // delete also removes the note from pendingNotes, where it was never added, so
                // only the file goes.
                if (note.sentToServer) {
                    delete(note);
                } else {
                    pendingNotes.add(note);
                }
                // The name is reserved whether the note was kept or deleted.
                occupiedNames.add(file);
            }
        }
        this.deliveryNoteDB = new DeliveryNoteDatabase(context);
    }

    /**
     * Returns null on any I/O or class-lookup failure; the finally block closes the file stream
     * even when reading throws.
     */
    private DeliveryNote loadNode(String fileName) {
        FileInputStream fileIn = null;
        DeliveryNote note = null;
        try {
            fileIn = context.openFileInput(fileName);
            ObjectInputStream objStream = new ObjectInputStream(fileIn);
            note = (DeliveryNote) objStream.readObject();
            objStream.close();
            fileIn.close();
        } catch (IOException exp) {
            exp.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException ignored) {
                }
            }
        }
        return note;
    }

    /**
     * The note's file goes and the note leaves the pending list before its database row is
     * updated.
     */
    public void markSynced(@Nullable DeliveryNote pendingDeliveryNote) {
        if (pendingDeliveryNote == null) {
            return;
        }
        delete(pendingDeliveryNote);
        deliveryNoteDB.update(pendingDeliveryNote);
    }

    /**
     * Each server delivery becomes a note that uses the fixed scanned timestamp for both time
     * arguments. Notes built here are inserted into the database only, never into files or
     * pendingNotes.
     */
    public void sync(ShippingDeliveryArray deliveryArray) {
        for (ShippingDelivery deliveryNote : deliveryArray) {
            long scannedTimeStamp = FarmWorkWebService.fixTimeStamp(deliveryNote.scannedTimeStamp);
            DeliveryNote note = new DeliveryNote(
                    deliveryNote.shipmentDeliveryId,
                    deliveryNote.weight,
                    deliveryNote.shippingDestination,
                    null,
                    scannedTimeStamp,
                    scannedTimeStamp,
                    deliveryNote.unmarkedLabels,
                    true
            );
            for (ShippingTuple tuple : deliveryNote.shippingTuples) {
                note.addCode(tuple.label, null);
            }
            deliveryNoteDB.insert(note);
        }
    }

    /**
     * Returns a copy, so callers can iterate it while this class changes pendingNotes.
     */
    public List<DeliveryNote> getPending() {
        return new ArrayList<>(pendingNotes);
    }

    /**
     * Strips every code equal to the scan's code from each pending note. A note that changed is
     * rewritten to its own file and inserted into the database again.
     */
    public void deleteScanFromPending(Scan scan) {
        for (DeliveryNote note : getPending()) {
            boolean removed = false;
            for (java.util.Iterator<DeliveryNote.Code> it = note.getCodes().iterator(); it.hasNext(); ) {
                if (it.next().code.equals(scan.code)) {
                    it.remove();
                    removed = true;
                }
            }
            if (removed) {
                // save adds the note back, so without this removal the note would be listed twice.
                pendingNotes.remove(note);
                save(note);
                deliveryNoteDB.insert(note);
            }
        }
    }


    private void delete(DeliveryNote pendingNote) {
        context.deleteFile(pendingNote.fileName);
        pendingNotes.remove(pendingNote);
    }

    public void putForSending(DeliveryNote note) {
        note.fileName = findFreeName();
        save(note);
        deliveryNoteDB.insert(note);
    }

    public boolean isCodeSent(String code, long time) {
        return deliveryNoteDB.contains(code, time);
    }

    public boolean isCodeEverSent(String code) {
        return deliveryNoteDB.contains(code);
    }

    /**
     * Returns the name with the lowest counter that is not in occupiedNames. With
     * deliveryNote0.ser and deliveryNote2.ser taken, it gives deliveryNote1.ser. The name is
     * reserved only when save runs.
     */
    private String findFreeName() {
        int i = 0;
        String name = "";
        do {
            name = DELIVERY_NOTE + i + ".ser";
            i++;
        }
        while (occupiedNames.contains(name));
        return name;
    }

    private void save(DeliveryNote note) {
        FileOutputStream fileOut = null;
        try {
            // Reserved before writing, so the name stays taken even if the write fails.
            occupiedNames.add(note.fileName);
            fileOut = context.openFileOutput(note.fileName, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(fileOut);
            out.writeObject(note);
            out.close();
            fileOut.close();
            // The note is listed as pending only after it is fully written; on an IOException it
            // is not added.
            pendingNotes.add(note);
        } catch (IOException exp) {
            exp.printStackTrace();
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public boolean isDeliveryNumberTaken(String deliveryId) {
        return deliveryNoteDB.containsDeliveryId(deliveryId);
    }
}
