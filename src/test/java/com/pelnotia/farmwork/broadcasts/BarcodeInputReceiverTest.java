/*
 * Feeds codes through the app's barcode broadcast and records which kind of input broadcast comes
 * out for each. Listeners for the four kinds append to one shared list. classify clears that list
 * before each manual scan and joins it afterwards, so a code that yielded two kinds would show up
 * as two names.
 */
package com.pelnotia.farmwork.broadcasts;

import static com.pelnotia.farmwork.ScanTestFarm.*;
import static org.junit.Assert.assertEquals;

import com.pelnotia.farmwork.broadcasts.types.BoxInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.InvalidInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.TimeInputBroadcast;
import com.pelnotia.farmwork.broadcasts.types.WorkersInputBroadcast;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The application's BarcodeInputReceiver sorts each code into one kind of input. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeInputReceiverTest {
    private final List<String> got = new ArrayList<>();

    private <T extends Broadcast> void listen(Class<T> type, String name) {
        PickAppBroadcastManager.register(b -> {
            // An invalid input carries its reason, which is appended after a colon so the
            // assertions check the message too.
            got.add(b instanceof InvalidInputBroadcast ? name + ":" + ((InvalidInputBroadcast) b).mssg : name);
            return false;
        }, type, 100);
    }

    private String classify(String code) {
        // Clearing first keeps the results of the previous code out of this one.
        got.clear();
        scan(code, BarcodeInputSource.MANUAL);
        // The answer arrives asynchronously; polling stops as soon as one name is recorded.
        waitFor(() -> !got.isEmpty());
        return String.join(",", got);
    }

    @Test
    public void codesBecomeBoxWorkerTimeOrInvalidInput() {
        login("Per Box");
        listen(BoxInputBroadcast.class, "box");
        listen(WorkersInputBroadcast.class, "workers");
        listen(TimeInputBroadcast.class, "time");
        listen(InvalidInputBroadcast.class, "invalid");

        assertEquals("box", classify(box(9)));
        // A worker code is 3, then the farmer id padded to four digits, then the worker's display
        // id; for farmer 12 and display id d this gives 30012d.
        assertEquals("workers", classify(String.format("3%04d%d", FARMER, workers(OMAR).get(0).displayId)));
        assertEquals("time", classify("T/BREAK"));
        // Only some T/ codes are valid: BREAK is accepted, while LUNCH is reported as an invalid
        // time code.
        assertEquals("invalid:Invalid time code", classify("T/LUNCH"));
        // The code is well formed, 30012999, but names no worker of this farm.
        assertEquals("invalid:Unknown worker", classify(String.format("3%04d%d", FARMER, 999)));
        assertEquals("invalid:Unknown input", classify("hello"));
        assertEquals("invalid:Unknown input", classify("3ABCD12345")); // a worker's prefix without the farmer's digits
        assertEquals("invalid:Unknown input", classify(String.format("3%04dAB", FARMER))); // a worker code without the worker's digits
    }
}
