package com.amplifyframework.core;

import android.content.Context;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.core.plugin.Plugin;
import com.amplifyframework.storage.StorageCategory;

import java.util.HashSet;
import java.util.Set;

/**
 * Stands for Amplify (com.amplifyframework: its Cognito and S3 plugins need AWS cloud services,
 * which cannot be reached here). Plugins are added, then configure sets up the categories they
 * fill; Storage keeps uploads in the app's own files (see StorageCategory).
 */
public final class Amplify {
    public static final StorageCategory Storage = new StorageCategory();
    private static final Set<String> categories = new HashSet<>();
    private static boolean configured;

    private Amplify() {
    }

    public static synchronized void addPlugin(Plugin plugin) throws AmplifyException {
        if (configured) {
            throw new AmplifyException("Plugins can only be added before configure", "Add plugins first.");
        }
        categories.add(plugin.getCategory());
    }

    public static synchronized void configure(AmplifyConfiguration configuration, Context context) throws AmplifyException {
        if (configured) {
            throw new AmplifyException("Amplify has already been configured", "Call configure once.");
        }
        configured = true;
        if (categories.contains("storage")) {
            Storage.configure(context);
        }
    }
}
