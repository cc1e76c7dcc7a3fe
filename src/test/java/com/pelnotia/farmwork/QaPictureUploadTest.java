/*
 * Checks that uploading a picture removes it from the database's pending images, while a file that
 * was never written to disk stays pending. Two files are registered, only one gets bytes, both
 * uploads are started, and the pending list is then polled.
 */
package com.pelnotia.farmwork;

import static org.junit.Assert.assertEquals;

import com.pelnotia.farmwork.db.FarmWorkDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** QA pictures go to the cloud storage that FarmWorkApplication configures at start. */
@RunWith(RobolectricTestRunner.class)
public class QaPictureUploadTest {
    @Test
    public void uploadedPictureLeavesThePendingListAndAFailedOneStays() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File picture = new File(dir, "qa-17.jpg"), missing = new File(dir, "qa-18.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        FarmWorkDatabase db = FarmWorkDatabase.getInstance();
        db.addImage(picture);
        db.addImage(missing);

        // The missing file is uploaded first, so the final check also shows that its failure does
        // not hold back the later upload.
        FarmWorkSyncOutWorker.uploadImageFileToS3(missing);
        FarmWorkSyncOutWorker.uploadImageFileToS3(picture);
        // The upload can finish after the call returns, so this polls every 10 ms for up to 200
        // rounds, about 2 s, until at most one file is pending.
        for (int i = 0; i < 200 && db.getPendingImageFiles().size() > 1; i++) {
            Thread.sleep(10);
        }
        assertEquals(Collections.singletonList(missing), db.getPendingImageFiles());
    }
}
