/*
 * Drives MainActivity in delivery-note mode through the ScanTestFarm helpers, which open the
 * screen, scan, settle the looper and close everything. Each test reads back the screen's
 * indication text, toasts and dialogs, the DeliveryNoteManager's LiveData, and the delivery-notes
 * data source. Every test must call start first, because the manager is app-wide state that
 * outlives a single test. Field scans are written straight into the database, and server
 * deliveries are fed in through sync, so each test sets its own preconditions.
 */
package com.pelnotia.pickapp.delivery_note;

import static com.pelnotia.farmwork.ScanTestFarm.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelnotia.farmwork.AppHost;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.MainActivity;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;
import com.pelnotia.fwms.webservice.FMWSBinding;
import com.pelnotia.fwms.webservice.ShippingDelivery;
import com.pelnotia.fwms.webservice.ShippingDeliveryArray;
import com.pelnotia.fwms.webservice.ShippingTuple;
import com.pelnotia.pickapp.delivery_note.model.DeliveryNote;
import com.pelnotia.pickapp.delivery_note.model.DeliveryNoteManager;
import com.pelnotia.preferences.pickapp.Prefs;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** The delivery-note mode from the main screen: scanning into the note, its rules, storing it for sync-out. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryNoteTest {
    /**
     * One day in milliseconds, 86,400,000. The long literal at the end makes the product a long,
     * so 3 * DAY = 259,200,000 is computed without overflow.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private MainActivity activity;
    private DeliveryNoteManager manager;

    private void start() {
        activity = openMain(FarmWorkApplication.MODE_DELIVERY_NOTE, DANA);
        manager = FarmWorkApplication.getDeliveryNoteManager();
        manager.clear(); // the app's objects outlive a test
    }

    @After
    public void close() {
        closeAll();
    }

    private static void scannedInTheField(String code, long ts) {
        // syncTs is set to the scan time, so the row looks like a field scan that has already been
        // synced. The note uses such rows to tell field-scanned codes from the others.
        FarmWorkDatabase.getInstance().replace(new Scan.Builder().setTs(ts).setScannerId(DANA.id).setScanCode(code).setSyncTs(ts).build());
    }

    private String indication() {
        return ((TextView) activity.findViewById(R.id.indication_text)).getText().toString();
    }

    private void scanAndSettle(String code) {
        ((TextView) activity.findViewById(R.id.indication_text)).setText("");
        scan(code, BarcodeInputSource.CAMERA);
        waitFor(() -> indication().length() > 0);
    }

    @Test
    public void scannedCodesGoIntoTheNoteWhichIsStoredForSending() {
        start();
        assertTrue(activity.findViewById(R.id.sliding_tabs).isShown());
        scannedInTheField(box(1), System.currentTimeMillis());

        scanAndSettle(box(1));
        // box(1) was scanned in the field, so it is accepted plainly. box(2) was not, so it is
        // accepted with a warning and listed as not scanned in the field.
        assertEquals("Success!", indication());
        scanAndSettle(box(2));
        assertEquals(activity.getString(R.string.success_with_warning), indication());
        scanAndSettle(box(1));
        // Scanning a code already in the note is refused, and the note keeps one entry per code.
        assertEquals("Already exists!", indication());
        assertEquals(Arrays.asList(box(1), box(2)), Arrays.asList(manager.getAddedCodesLiveData().getValue().toArray()));
        assertEquals(Arrays.asList(box(2)), manager.getNotScannedInTheFieldCodes().getValue());

        manager.setDeliveryNoteNumber("DN-7");
        manager.send();
        // After send, the on-screen note is emptied: the total count drops to 0.
        assertEquals(0, (int) manager.getTotalCount().getValue());
        // The sent note is stored as pending, and its number counts as taken from then on.
        assertTrue(FarmWorkApplication.getDeliveryNotesDataSource().isDeliveryNumberTaken("DN-7"));
        DeliveryNote sent = FarmWorkApplication.getDeliveryNotesDataSource().getPending().get(0);
        assertEquals("DN-7", sent.getDeliveryNumber());
        assertEquals(2, sent.getCodes().size());
    }

    @Test
    public void sendingNeedsCodesAndAFreeNumber() {
        start();
        // With no codes in the note, the send button is disabled.
        assertFalse(activity.findViewById(R.id.ibSend).isEnabled());
        manager.addBoxWithoutCode();
        settle();
        activity.findViewById(R.id.ibSend).performClick();
        // A box without a code is enough to enable send, but an empty note number stops it with a
        // toast.
        assertEquals(activity.getString(R.string.please_insert_delivery_note_number), ShadowToast.getTextOfLatestToast());

        ShippingDelivery delivered = new ShippingDelivery();
        delivered.shipmentDeliveryId = "DN-1";
        delivered.scannedTimeStamp = new DateTime();
        ShippingDeliveryArray deliveries = new ShippingDeliveryArray();
        deliveries.add(delivered);
        // A delivery synced in from the server marks its number DN-1 as taken, so sending under
        // DN-1 is refused with a different toast.
        FarmWorkApplication.getDeliveryNotesDataSource().sync(deliveries);
        ((EditText) activity.findViewById(R.id.etDeliveryID)).setText("DN-1");
        activity.findViewById(R.id.ibSend).performClick();
        assertEquals(activity.getString(R.string.this_delivery_number_already_exists), ShadowToast.getTextOfLatestToast());
    }

    /** The confirmation dialog shown under tag: its message, once its Yes is pressed. */
    private String answerYes(String tag) {
        // Settling first lets the dialog fragment be added, so it can be found by its tag.
        // Settling after the click runs the effects of Yes before the caller checks them.
        settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        String message = ((TextView) dialog.getDialog().findViewById(R.id.tvMessageCustomAlertDialog)).getText().toString();
        dialog.getDialog().findViewById(R.id.btnYesCustomAlertDialog).performClick();
        settle();
        return message;
    }

    @Test
    public void codesAddedAreCountedAndTrashAndSendAskFirstThenTheNoteIsSent() throws Exception {
        start();
        scannedInTheField(box(31), System.currentTimeMillis());
        scannedInTheField(box(32), System.currentTimeMillis());
        manager.updateCodesAfterDate(); // as sync-in does
        activity.findViewById(R.id.llMissingDeliveryScans).performClick();
        settle();
        ((CheckBox) activity.findViewById(R.id.CheckBoxAll)).setChecked(true);
        activity.findViewById(R.id.PickAppButton).performClick();
        // With the check-all box ticked, both field-scanned codes are added, and the toast shows
        // the count "2".
        assertEquals(activity.getString(R.string.scanned_succesfully_added_to_delivery_note, "2"), ShadowToast.getTextOfLatestToast());
        settle();

        ((ListView) activity.findViewById(R.id.lvSummary)).getChildAt(0).findViewById(R.id.trash).performClick();
        // The first row holds box(31). Deleting it asks first, and Yes leaves only box(32).
        assertEquals(activity.getString(R.string.are_you_sure_you_want_to_delete, box(31)), answerYes("dialogDelete"));
        assertEquals(Arrays.asList(box(32)), Arrays.asList(manager.getAddedCodesLiveData().getValue().toArray()));

        ((EditText) activity.findViewById(R.id.etDeliveryID)).setText("DN-31");
        activity.findViewById(R.id.ibSend).performClick();
        assertEquals(activity.getString(R.string.are_you_sure_you_want_to_send_delivery, "DN-31"), answerYes("dialogSend"));
        AppHost.runUntil(() -> { // sync-out sends the note
            // The looper is advanced one second at a time until the pending list is empty, which
            // is when sync-out has delivered the note.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return FarmWorkApplication.getDeliveryNotesDataSource().getPending().isEmpty();
        });
        assertTrue(new FMWSBinding().checkIfDeliveryShippingExists("DN-31", FARMER)); // the server holds it
    }

    @Test
    public void notAddedCodesFollowTheWindowAndLeaveOnceDelivered() {
        start();
        long now = System.currentTimeMillis();
        scannedInTheField(box(11), now);
        scannedInTheField(box(12), now - 3 * DAY);
        Prefs.excludeFromDeliveryAfter.set(0);
        manager.updateCodesAfterDate();
        // With excludeFromDeliveryAfter at 0, the window starts at today's midnight in the farm's
        // zone, so only box(11), scanned now, is listed and box(12), from three days ago, is not.
        assertEquals(Arrays.asList(box(11)), manager.getNotAddedCodes().getValue());
        Prefs.excludeFromDeliveryAfter.set(2);
        manager.updateCodesAfterDate();
        // At 2, the window reaches seven days back, as PrefsTest checks, so the three-day-old
        // box(12) is listed too.
        assertEquals(2, manager.getNotAddedCodes().getValue().size());

        ShippingDelivery delivered = new ShippingDelivery();
        delivered.shipmentDeliveryId = "DN-2";
        delivered.scannedTimeStamp = new DateTime(now);
        ShippingTuple tuple = new ShippingTuple();
        tuple.label = box(11);
        delivered.shippingTuples.add(tuple);
        ShippingDeliveryArray deliveries = new ShippingDeliveryArray();
        deliveries.add(delivered);
        FarmWorkApplication.getDeliveryNotesDataSource().sync(deliveries);
        manager.updateCodesAfterDate();
        // A synced server delivery containing box(11) takes that code off the not-added list, and
        // box(12) stays.
        assertEquals(Arrays.asList(box(12)), manager.getNotAddedCodes().getValue());
    }
}
