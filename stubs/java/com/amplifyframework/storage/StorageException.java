package com.amplifyframework.storage;

import com.amplifyframework.AmplifyException;

/**
 * Stands for Amplify's storage failure (see StorageCategory).
 */
public final class StorageException extends AmplifyException {
    public StorageException(String message, Throwable cause, String recoverySuggestion) {
        super(message, cause, recoverySuggestion);
    }
}
