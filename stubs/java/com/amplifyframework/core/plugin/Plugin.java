package com.amplifyframework.core.plugin;

/**
 * Stands for Amplify's plugin base (see com.amplifyframework.core.Amplify): a plugin names the
 * category it serves.
 */
public abstract class Plugin {
    public abstract String getCategory();
}
