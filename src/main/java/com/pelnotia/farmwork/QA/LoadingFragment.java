/*
 * Fragment that inflates the loading layout and keeps its loading and progress child views so
 * callers can show or hide them after creation.
 */
package com.pelnotia.farmwork.QA;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.R;

public class LoadingFragment extends Fragment {

    private View loading, progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.loading = view.findViewById(R.id.loading);
        this.progress = view.findViewById(R.id.progress);
    }

    /**
     * Both getters return null until onViewCreated has run, since the fields are only set there.
     */
    public View getProgressView(){
        return progress;
    }

    public View getLoadingView(){
        return loading;
    }

}
