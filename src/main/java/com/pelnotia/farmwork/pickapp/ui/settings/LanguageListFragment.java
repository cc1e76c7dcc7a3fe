/*
 * Lists the languages through SecondLangListAdapter. A tap records an analytics event, switches
 * the app language and pops back to the previous menu screen.
 */
package com.pelnotia.farmwork.pickapp.ui.settings;

import android.os.Bundle;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.SecondLangListAdapter;
import com.pelnotia.farmwork.VolumeListAdapter;
import com.pelnotia.farmwork.language.LanguageHandler;
import com.pelnotia.farmwork.pickapp.ui.listfragment.PickAppListFragment;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.utils.Analytics;

public class LanguageListFragment extends PickAppListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHeader(R.drawable.language_icon_click, R.string.language, R.color.mouse_dark);
    }

    @Override
    protected void onItemClicked(Object item, int position) {

        String lang = item.toString();
        Analytics.SendAnalyticsEvent(getActivity(), "Settings Changes", "Language", lang);
        // The clicked position indexes the Lang enum directly, so the adapter's rows must stay in
        // the same order as the enum constants.
        LanguageHandler.setLang(LanguageHandler.Lang.values()[position]);
        ((FunctionalActivity)getActivity()).popMenuStack();
    }

    @Override
    protected VolumeListAdapter createAdapter() {
        return new SecondLangListAdapter(getActivity());
    }
}
