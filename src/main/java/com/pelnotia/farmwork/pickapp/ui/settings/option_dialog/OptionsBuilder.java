/*
 * Fluent builder that collects a dialog title and option labels, then pairs them with a model in a
 * PickAppOptionDialog.Configuration.
 */
package com.pelnotia.farmwork.pickapp.ui.settings.option_dialog;

import java.io.Serializable;

public class OptionsBuilder<T> implements Serializable {
    private String title;
    private String[] strings;

    public OptionsBuilder<T> options(String[] strings) {
        this.strings = strings;
        return this;
    }

    public OptionsBuilder<T> title(String title) {
        this.title = title;
        return this;
    }

    /**
     * A title or labels that were never set are passed on as null.
     */
    public PickAppOptionDialog.Configuration<T> build(OptionsModel<T> model) {
        return new PickAppOptionDialog.Configuration<>(title, strings, model);
    }
}
