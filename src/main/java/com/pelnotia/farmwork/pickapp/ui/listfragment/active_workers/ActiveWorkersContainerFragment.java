/*
 * Hosts the two-level active-workers list. It builds a bare FrameLayout with the container id and
 * puts a fresh ActiveWorkersListFragment into it. Child list fragments call setChildFragment to
 * move between levels.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.active_workers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.R;

public class ActiveWorkersContainerFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(getContext());
        view.setId(R.id.container);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, so after recreation any restored child is replaced by a new
        // top-level list.
        setChildFragment(new ActiveWorkersListFragment());
    }

    /**
     * Uses replace without a back stack, so Back does not step through group levels; the four
     * animations are for enter, exit, pop-enter and pop-exit.
     */
    public void setChildFragment(Fragment child) {
        getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_out, R.anim.abc_fade_in)
                .replace(R.id.container, child)
                .commit();
    }
}
