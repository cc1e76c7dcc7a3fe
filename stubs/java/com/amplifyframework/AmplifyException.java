package com.amplifyframework;

/**
 * Stands for Amplify's AmplifyException (Amplify's plugins talk to AWS cloud services, Cognito and
 * S3, which cannot be reached here): a failure with a hint on how to recover.
 */
public class AmplifyException extends Exception {
    private final String recoverySuggestion;

    public AmplifyException(String message, String recoverySuggestion) {
        super(message);
        this.recoverySuggestion = recoverySuggestion;
    }

    public AmplifyException(String message, Throwable cause, String recoverySuggestion) {
        super(message, cause);
        this.recoverySuggestion = recoverySuggestion;
    }

    public String getRecoverySuggestion() {
        return recoverySuggestion;
    }
}
