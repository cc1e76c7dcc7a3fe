package com.amplifyframework.auth.cognito;

import com.amplifyframework.core.plugin.Plugin;

/**
 * Stands for Amplify's Cognito sign-in plugin (an AWS cloud service, not reachable here): it only
 * fills the auth category.
 */
public final class AWSCognitoAuthPlugin extends Plugin {
    @Override
    public String getCategory() {
        return "auth";
    }
}
