package com.amplifyframework.storage.s3;

import com.amplifyframework.core.plugin.Plugin;

/**
 * Stands for Amplify's S3 storage plugin (an AWS cloud service, not reachable here): it fills the
 * storage category, which then keeps uploads in the app's own files (see StorageCategory).
 */
public final class AWSS3StoragePlugin extends Plugin {
    @Override
    public String getCategory() {
        return "storage";
    }
}
