/*
 * Lists the LanguageHandler languages and marks the current one as chosen.
 */
package com.pelnotia.farmwork;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelnotia.farmwork.language.LanguageHandler;

public class SecondLangListAdapter extends VolumeListAdapter<String> {

    public SecondLangListAdapter(Context context) {
        super(context, R.layout.list_lang_row_layout, LanguageHandler.Lang.getNames());
    }

    @Override
    protected boolean isChosen(int position) {
        // A row position counts as the enum ordinal, which holds only while the names are listed
        // in declaration order.
        return LanguageHandler.getLang().ordinal() == position;
    }

    @Override
    protected void populateView(View view, String name) {
        // valueOf throws if a listed name is not a constant name.
        LanguageHandler.Lang l = LanguageHandler.Lang.valueOf(name);
        ((TextView) view.findViewById(R.id.tvEnglishLangName)).setText(l.getEnglishName());
        ((TextView) view.findViewById(R.id.tvLocalLangName)).setText(l.getLocalName());
    }

    @Override
    protected int getRowLayoutId(int position) {
        return R.layout.list_lang_row_layout;
    }

}
