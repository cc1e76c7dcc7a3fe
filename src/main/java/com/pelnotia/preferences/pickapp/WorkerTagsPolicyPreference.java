/*
 * Limits the worker-tags setting to three policies, with list-and-tags toggling as the default,
 * and answers whether tags or the list are available.
 */
package com.pelnotia.preferences.pickapp;

import com.pelnotia.preferences.StringEnumPreference;

public final class WorkerTagsPolicyPreference extends StringEnumPreference {
    public final static String LIST_ONLY = "LIST_ONLY";
    public final static String TAGS_ONLY = "TAGS_ONLY";
    public final static String LIST_TAGS_TOGGLE = "LIST_TAGS_TOGGLE";

    public final static String[] ALLOWED_VALUES = {LIST_ONLY, TAGS_ONLY, LIST_TAGS_TOGGLE};

    public WorkerTagsPolicyPreference() {
        super("workerTagsPolicy", ALLOWED_VALUES, LIST_TAGS_TOGGLE);
    }

    public boolean isTagsEnabled() {
        String policy = get();
        return policy.equals(TAGS_ONLY) || policy.equals(LIST_TAGS_TOGGLE);
    }

    /**
     * Only TAGS_ONLY hides the list, so LIST_TAGS_TOGGLE enables both the list and tags.
     */
    public boolean isListEnabled() {
        return !get().equals(TAGS_ONLY);
    }
}
