package com.amplifyframework.storage;

import android.content.Context;

import com.amplifyframework.core.Consumer;
import com.amplifyframework.storage.result.StorageUploadFileResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stands for Amplify's storage category with the S3 plugin (an AWS cloud bucket, not reachable
 * here): uploadFile copies the file on a background thread into the app's files under
 * "amplify-storage", by its key, and reports to one of the two callbacks. Without a configured
 * storage plugin every upload fails.
 */
public final class StorageCategory {
    private File bucket;

    public void configure(Context context) {
        bucket = new File(context.getFilesDir(), "amplify-storage");
    }

    public void uploadFile(String key, File local, Consumer<StorageUploadFileResult> onSuccess,
                           Consumer<StorageException> onError) {
        new Thread(() -> {
            if (bucket == null) {
                onError.accept(new StorageException("Storage is not configured", null,
                        "Add the storage plugin and call Amplify.configure first."));
                return;
            }
            try {
                File target = new File(bucket, key);
                bucket.mkdirs();
                Files.copy(local.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                onSuccess.accept(new StorageUploadFileResult(key));
            } catch (IOException e) {
                onError.accept(new StorageException("Upload of " + key + " failed", e,
                        "Check that the file exists and can be read."));
            }
        }).start();
    }
}
