package com.amplifyframework.storage.result;

/**
 * Stands for Amplify's upload result (see com.amplifyframework.storage.StorageCategory): the key
 * the file was stored under.
 */
public final class StorageUploadFileResult {
    private final String key;

    public StorageUploadFileResult(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
