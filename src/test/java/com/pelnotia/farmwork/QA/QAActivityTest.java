/*
 * Each test logs in through ScanTestFarm in a given mode and opens QAActivity on a code. It fills
 * the form through view ids and then checks what was stored locally, what the server kept (read
 * back through FarmWorkWebService) or what the form shows. The static helpers find the fragment
 * tagged QA_FRAGMENT once it has a view. They also reach the percentage rows, the other quantifier
 * rows and the ScanQA in the fragment's arguments. Sync-out is awaited by moving the main looper
 * on one second per round until no QA is pending. closeAll runs after every test.
 */
package com.pelnotia.farmwork.QA;

import static com.pelnotia.farmwork.ScanTestFarm.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.ScanTestFarm;
import com.pelnotia.farmwork.AppHost;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.AgroOpSelectedBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.QA;
import com.pelnotia.farmwork.db.datatypes.QAQuantifier;
import com.pelnotia.farmwork.db.datatypes.ScanQA;
import com.pelnotia.farmwork.qa_views.ScoreRadioQuestionView;
import com.pelnotia.fwms.webservice.FarmWorkWebService;
import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Quality checks as QC, QS and Action mode open them: QAActivity with the code in its intent. The
 * farm's QA form comes from sync-in: Size (mandatory) and Rotting percentages, Weight and Colour
 * (a score of 3 to 5).
 */
@RunWith(RobolectricTestRunner.class)
public class QAActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }


    /**
     * Waits until the QA fragment has a view, so callers can look up its fields straight away.
     */
    static QAActivity open(Intent intent) {
        QAActivity activity = ScanTestFarm.open(QAActivity.class, intent);
        waitFor(() -> shown(activity) != null);
        return activity;
    }

    static QAActivity open(String code) {
        // Opens the screen for a bare code, with no worker list or other extras.
        return open(new Intent().putExtra(QAActivity.KEY_EXTRA_SCAN_CODE, code));
    }

    static Fragment shown(QAActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(QAActivity.QA_FRAGMENT);
        // Yields null both while the fragment is missing and while its view is not yet created, so
        // waitFor can poll it until a form is really on screen.
        return f != null && f.getView() != null ? f : null;
    }

    static View view(QAActivity activity, int id) {
        // Called only after a wait on shown(), since a missing fragment would throw here.
        return shown(activity).getView().findViewById(id);
    }

    /** The value field of the i-th row of the percentage section (0 is Size). */
    static EditText percentage(QAActivity activity, int i) {
        // The +1 skips the layout's first child, so i = 0 reads child 1, the Size row.
        return ((ViewGroup) view(activity, R.id.percentage_layout)).getChildAt(i + 1).findViewById(R.id.etValuePropRow);
    }

    /** The i-th row of the other quantifiers, above the comment. */
    static View row(QAActivity activity, int i) {
        return ((ViewGroup) view(activity, R.id.qa_cont)).getChildAt(i);
    }

    static ScanQA shownQA(QAActivity activity) {
        // Reads the ScanQA that was passed to the shown fragment under the key "QA".
        return (ScanQA) shown(activity).requireArguments().getSerializable("QA");
    }

    static float value(ScanQA qa, long id) {
        // Looks the quantifier up by id rather than by position; an absent id fails the test and
        // names that id.
        for (QAQuantifier q : qa.qa.quantifiers) if (q.id == id) return q.value;
        throw new AssertionError("no quantifier " + id);
    }

    @Test
    public void qcOfABoxIsStoredAndSynced() {
        login("QA");
        select(DANA);
        String code = box(501);
        QAActivity activity = open(code);

        // Size 30 plus Rotting 5 gives the 35.0% shown in the sum row.
        percentage(activity, 0).setText("30");
        percentage(activity, 1).setText("5");
        assertEquals("35.0%", ((TextView) view(activity, R.id.qa_sum).findViewById(R.id.qv_value)).getText().toString());
        view(activity, R.id.ok_button).performClick();
        settle();

        // A saved QA finishes the screen and leaves exactly one local QA for the code, with 30 as
        // its first quantifier.
        assertTrue(activity.isFinishing());
        assertEquals(1, FarmWorkDatabase.getInstance().getLocalQaCount(code));
        assertEquals(30f, FarmWorkDatabase.getInstance().getPendingQAs().get(0).quantifiers.get(0).value, 0);
        AppHost.runUntil(() -> { // sync-out: LocationService hands on to the worker after its delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return FarmWorkDatabase.getInstance().getPendingQAs().isEmpty();
        });
        ScanQA sent = FarmWorkWebService.qaQuery(code).get(0); // the server's latest QA starts the next one
        // Quantifier id 1 is Size, the field typed as 30.
        assertEquals(30f, value(sent, 1), 0);
    }

    @Test
    public void qsOfABoxStoresThePickersScanAndItsQA() {
        login("QS");
        String code = box(502);
        // The worker list names two pickers; the scan and the pending QA are stored under the
        // first one, OMAR, and the server later holds a QA for each.
        QAActivity activity = open(new Intent().putExtra(QAActivity.KEY_EXTRA_SCAN_CODE, code)
                .putExtra("KEY_EXTRA_WORKER", new ArrayList<>(Arrays.asList(OMAR, LENA))));

        percentage(activity, 0).setText("20");
        ((EditText) row(activity, 2).findViewById(R.id.etValuePropRow)).setText("12"); // UNITS, which QS asks for
        view(activity, R.id.ok_button).performClick();
        settle();

        assertEquals(code, scans().get(0).code);
        assertEquals(OMAR.id, scans().get(0).scannerId);
        assertEquals(OMAR.id, FarmWorkDatabase.getInstance().getPendingQAs().get(0).scannerId);
        AppHost.runUntil(() -> { // sync-out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return FarmWorkDatabase.getInstance().getPendingQAs().isEmpty();
        });
        // All QAs the server holds for the code are read, so their scanner ids can be compared as
        // a set.
        List<ScanQA> kept = FarmWorkWebService.qaQuery(code);
        assertEquals(20f, value(kept.get(0), 1), 0); // the server took it, units and all
        Set<Integer> pickers = new HashSet<>();
        for (ScanQA qa : kept) pickers.add(qa.qa.scannerId);
        assertEquals(new HashSet<>(Arrays.asList(OMAR.id, LENA.id)), pickers); // a QA for each picker
    }

    @Test
    public void actionModeQAStoresTheOperationsScanAndQA() {
        login("Action Mode");
        openMain();
        PickAppBroadcastManager.send(new AgroOpSelectedBroadcast(FarmWorkDatabase.getInstance().getAction(31))); // Pruning counts branches cut
        select(OMAR);
        // The operation is selected before the worker and code, so the stored QA carries action id
        // 31.
        QAActivity activity = open(TREE);

        ((EditText) row(activity, 0).findViewById(R.id.etValuePropRow)).setText("12");
        view(activity, R.id.ok_button).performClick();
        settle();

        assertEquals(TREE, scans().get(0).code);
        QA stored = FarmWorkDatabase.getInstance().getPendingQAs().get(0);
        assertEquals(31, stored.actionId);
        assertEquals(12f, stored.quantifiers.get(0).value, 0);
    }

    @Test
    public void quickFillTurnsCountsIntoPercentagesAndTheSampleSize() {
        login("QA");
        // The extra quantifier has id 230; its 2f argument is the minimum that keeps the done
        // button disabled below, and the total count becomes its value.
        FarmWorkDatabase.getInstance().updateQuantifiers(new ArrayList<>(Collections.singletonList( // the farm asks for a sample size too
                new QAQuantifier(230, 0, "Sample size", "NUMERIC", false, false, null, 2f, 10f, 230))));
        // skipToQuickFill makes the screen open on the quick-fill panel, and done later switches
        // to the form.
        Prefs.skipToQuickFill.set(true);
        QAActivity activity = open(box(503));
        ViewGroup quickFill = (ViewGroup) view(activity, R.id.llQuickFill);
        // Child 1 of the panel holds one button per percentage quantifier in form order, Size then
        // Rotting; child 2 is the perfect button.
        ViewGroup buttons = (ViewGroup) quickFill.getChildAt(1);
        View perfect = quickFill.getChildAt(2);
        View done = view(activity, R.id.lDone);

        buttons.getChildAt(0).performClick();            // Size 1
        assertFalse(done.isEnabled());                   // below the sample size's minimum of 2
        buttons.getChildAt(1).performLongClick();        // Rotting typed: 2
        settle();
        // The long click opens a number dialog tagged QA_QUICK_FILL_DIALOG; settle lets it attach
        // before it is looked up.
        DialogFragment typed = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("QA_QUICK_FILL_DIALOG");
        ((EditText) typed.getDialog().findViewById(R.id.etNumber)).setText("2");
        typed.getDialog().findViewById(R.id.ok_button).performClick();
        perfect.performClick();
        perfect.performClick();
        activity.onBackPressed();                        // undoes the second perfect: 1 + 2 + 1 = 4
        assertEquals("4", ((TextView) view(activity, R.id.tvTotalCount)).getText().toString());
        done.performClick();
        waitFor(() -> shown(activity) instanceof QAFragment);

        // Counts become shares of the total: Size 1 of 4 = 25%, Rotting 2 of 4 = 50%, and the
        // sample size takes the total, 4.
        ScanQA qa = shownQA(activity);
        assertEquals(25f, value(qa, 1), 0.01);
        assertEquals(50f, value(qa, 2), 0.01);
        assertEquals(4f, value(qa, 230), 0);
    }

    @Test
    public void historyListsTheEarlierQAsAndOpensOneReadOnly() {
        login("QA");
        String code = box(504);
        ArrayList<QA> earlier = new ArrayList<>();
        // Two QAs, two hours and one hour old, each with its first quantifier at 10, are inserted
        // on the server directly.
        for (long ts : new long[]{System.currentTimeMillis() - 7200_000, System.currentTimeMillis() - 3600_000}) {
            QA qa = FarmWorkDatabase.getInstance().createNewQA(code, null, 0);
            qa.ts = ts;
            qa.quantifiers.get(0).value = 10f;
            earlier.add(qa);
        }
        // insertQAs answers with one flag per QA; a true first flag means the server took the
        // batch's first QA.
        assertTrue(FarmWorkWebService.insertQAs(earlier).get(0));
        QAActivity activity = open(code);
        TextView history = (TextView) view(activity, R.id.history);
        assertEquals(activity.getString(R.string.history, 1), history.getText().toString());

        history.performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container_level2) instanceof QAListFragment);
        QAListFragment list = (QAListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_level2);
        // The two rows agree with the label's count of 1: one earlier QA plus the QA in progress.
        assertEquals(2, list.getListAdapter().getCount());
        list.getListView().performItemClick(null, 1, 1);  // the in-progress QA is first, the earlier one next
        // A past QA opens with isEditable false; its dialog content is hidden and it shows the 10
        // set above.
        waitFor(() -> shown(activity) instanceof QAFragment && !shownQA(activity).isEditable);

        assertEquals(View.GONE, view(activity, R.id.content_dialog).getVisibility());
        assertEquals(10f, value(shownQA(activity), 1), 0);
    }

    @Test
    public void markPerfectZeroesThePercentagesAndClearEmptiesTheForm() {
        login("QA");
        QAActivity activity = open(box(505));
        percentage(activity, 0).setText("40");

        // Mark perfect writes 0 into the percentage fields, shown with two decimals, and sets
        // quantifier 4 to 100.
        view(activity, R.id.mark_perfect).performClick();
        ScanQA qa = shownQA(activity);
        assertEquals("0.00", percentage(activity, 0).getText().toString());
        assertEquals(100f, value(qa, 4), 0);

        // Clear empties the percentage text, the score row's value and the sum.
        view(activity, R.id.clear).performClick();
        assertEquals("", percentage(activity, 0).getText().toString());
        assertNull(((ScoreRadioQuestionView) row(activity, 1).findViewById(R.id.myScoreT)).getValue());
        assertEquals("", ((TextView) view(activity, R.id.qa_sum).findViewById(R.id.qv_value)).getText().toString());

        // a tree has no form: its screen still shows the buttons, which then change nothing
        QAActivity tree = open(TREE);
        // Checks that the tree's ScanQA holds no QA; the three buttons are then tapped, and OK
        // must stay disabled.
        assertNull(shownQA(tree).qa);
        view(tree, R.id.mark_perfect).performClick();
        view(tree, R.id.clear).performClick();
        view(tree, R.id.quick_fill).performClick();
        assertFalse(view(tree, R.id.ok_button).isEnabled());
    }

    @Test
    public void photoIsRecompressedAndStoredWithTheQA() throws Exception {
        login("QA");
        FarmWorkApplication.DEBUG = true; // the picture grid shows
        select(DANA);
        QAActivity activity = open(box(506));
        // External storage is pointed at the parent of the public pictures directory, so the
        // camera file lands under the Pictures folder the test lists.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());

        view(activity, R.id.theImage).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera intent must carry EXTRA_OUTPUT; the test then fills the file the app created
        // under PickApp, just as the camera app would.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File[] taken = new File(pictures, "PickApp").listFiles();
        try (FileOutputStream out = new FileOutputStream(taken[0])) { // the camera app writes a 2000 x 1000 photo
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Delivering RESULT_OK starts the recompression; the grid gains the picture once that is
        // done, so the test waits for it.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        QAFragment.ImageAdapter grid = ((QAFragment) shown(activity)).getImageAdapter();
        waitFor(() -> grid.getCount() == 1);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(taken[0].getPath(), size);
        // Only the bounds are decoded: the 2000 x 1000 photo is rewritten with a width of 1024.
        assertEquals(1024, size.outWidth);

        percentage(activity, 0).setText("10");
        view(activity, R.id.ok_button).performClick();
        settle();
        // The pending QA keeps the picture's file name inside brackets.
        assertEquals("[" + taken[0].getName() + "]", FarmWorkDatabase.getInstance().getPendingQAs().get(0).pictures);
    }

    @Test
    public void scaleWeightFillsTheWeightRow() throws Exception {
        login("QA");
        // With auto-connect on and the name set to Scale 1, the screen can pick the bonded device
        // of that name.
        Prefs.autoConnectBtWeight.set(true);
        Prefs.btWeightDeviceName.set("Scale 1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice scale = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(scale).setName("Scale 1");
        shadowOf(adapter).setBondedDevices(Collections.singleton(scale));
        QAActivity activity = open(box(507));

        // The feeder supplies the bytes the scale sends over its RFCOMM socket; the weight 12.34
        // from this line should appear in row 0.
        shadowOf(scale.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .getInputStreamFeeder().write("ST,GS,+  12.34kg\r\n".getBytes());
        EditText weight = row(activity, 0).findViewById(R.id.etValuePropRow);
        // The reading arrives asynchronously, so the field is polled until it changes.
        waitFor(() -> weight.getText().toString().equals("12.34"));
        assertEquals("12.34", weight.getText().toString());
    }

    @Test
    public void aScoreBelowItsBoundIsRefused() {
        login("QA");
        String code = box(508);
        QAActivity activity = open(code);
        percentage(activity, 0).setText("10");
        ((ScoreRadioQuestionView) row(activity, 1).findViewById(R.id.myScoreT)).setValue(40); // 2 of 5, the minimum is 3

        view(activity, R.id.ok_button).performClick();
        settle();
        assertFalse(activity.isFinishing());
        // A score below its bound is refused: the screen stays open, a toast begins with the
        // min_value_of text, and nothing is stored for the code.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.min_value_of)));
        assertEquals(0, FarmWorkDatabase.getInstance().getLocalQaCount(code));
    }

    @Test
    public void aMissingMandatoryFieldIsRefused() {
        login("QA");
        String code = box(509);
        QAActivity activity = open(code);
        percentage(activity, 1).setText("10"); // Size, which is mandatory, stays empty

        view(activity, R.id.ok_button).performClick();
        settle();
        assertFalse(activity.isFinishing());
        // The toast must equal mandatory_error exactly, and the QA must not be stored.
        assertEquals(activity.getString(R.string.mandatory_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, FarmWorkDatabase.getInstance().getLocalQaCount(code));
    }

    @Test
    public void whenTheServerIsDownTheDialogOffersTheOfflineData() {
        login("QA");
        FarmWorkApplication.dsp.edit().putString("server_ip", "127.0.0.1:1").commit(); // nothing listens there
        // ScanTestFarm.open is called directly because no form is shown until the connectivity
        // dialog is answered.
        QAActivity activity = ScanTestFarm.open(QAActivity.class, new Intent().putExtra(QAActivity.KEY_EXTRA_SCAN_CODE, box(510)));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("QA_CONNECTIVITY_DIALOG") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("QA_CONNECTIVITY_DIALOG");

        // OK in the dialog takes the offline data: the ScanQA is marked offline and the history
        // label is hidden.
        dialog.getDialog().findViewById(R.id.ok_button).performClick();
        waitFor(() -> shown(activity) != null);
        assertTrue(shownQA(activity).offline);
        assertEquals(View.GONE, view(activity, R.id.history).getVisibility());
    }
}
