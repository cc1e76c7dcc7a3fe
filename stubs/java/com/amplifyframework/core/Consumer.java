package com.amplifyframework.core;

/**
 * Stands for Amplify's result callback (see Amplify).
 */
public interface Consumer<T> {
    void accept(T value);
}
