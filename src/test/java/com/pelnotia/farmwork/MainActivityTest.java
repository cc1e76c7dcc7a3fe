package com.pelnotia.farmwork;

import static com.pelnotia.farmwork.ScanTestFarm.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnotia.farmwork.services.PerBoxService;
import com.pelnotia.farmwork.services.PersonalService;
import com.pelnotia.preferences.pickapp.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen: the drawer's mode choice, the manual keypad, the status bar and scan status. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    private void start() {
        login("Per Box");
        startService(PerBoxService.class);
        select(ANNA);
        activity = openMain();
        settle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void aModeAppliesOnTheSecondTapAndStartsItsService() {
        start();
        activity.findViewById(R.id.personal).performClick();
        settle();
        assertEquals("Per Box", Prefs.appMode.get());
        activity.findViewById(R.id.personal).performClick();
        settle();
        assertEquals("Personal", Prefs.appMode.get());
        Intent started;
        do started = shadowOf(activity.getApplication()).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().equals(PersonalService.class.getName()));
        assertTrue(started != null);
        assertEquals(activity.getString(R.string.personal), text(activity.getWindow().getDecorView(), R.id.context_title));
    }

    @Test
    public void typedCodeIsSentFromTheManualKeypad() {
        start();
        activity.findViewById(R.id.penButton).performClick();
        settle();
        int[] keys = {R.id.buttonZero, R.id.ButtonOne, R.id.buttonTow, R.id.buttonThree, R.id.buttonFour,
                R.id.buttonFive, R.id.buttonSix, R.id.buttonSeven, R.id.buttonEight, R.id.buttonNine};
        for (char digit : box(321).toCharArray()) activity.findViewById(keys[digit - '0']).performClick();
        activity.findViewById(R.id.buttonSend).performClick();
        waitFor(() -> !scans().isEmpty());
        assertEquals(box(321), scans().get(0).code);
    }

    @Test
    public void statusBarCountsPendingScansAndOpensScanStatusWhereUnsyncedOnesCanBeDeleted() {
        start();
        scan(box(8), com.pelnotia.farmwork.inputsources.BarcodeInputSource.CAMERA);
        waitFor(() -> "1".equals(text(activity.getWindow().getDecorView(), R.id.tvSyncFaild)));
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.tvSyncFaild));

        activity.findViewById(R.id.tvSyncSecsses).performLongClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ScansStatusActivity status = open(ScansStatusActivity.class, intent);
        ListView list = status.findViewById(android.R.id.list);
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals(box(8), text(row, R.id.stickerCode));
        row.findViewById(R.id.deleteButton).performClick();
        assertEquals(0, scans().size());
    }
}
