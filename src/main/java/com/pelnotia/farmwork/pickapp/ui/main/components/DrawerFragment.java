/*
 * A fragment that opens and closes a navigation drawer and wires a toggle button to it. onCreate
 * reads a shared-preference flag and any saved position. onActivityCreated caches the host
 * activity, which must be a FunctionalActivity. The host then calls setUp with the drawer's
 * container id, the DrawerLayout and the toggle button; until setUp runs, isDrawerOpen reports
 * false and open and close do nothing. On the first setUp after install, the drawer is opened once
 * and the flag is written, so later launches start with it closed.
 */
package com.pelnotia.farmwork.pickapp.ui.main.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.farmwork.pickapp.ui.settings.MainSettingsFragment;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class DrawerFragment extends Fragment {

    /**
     * Remember the position of the selected item
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * The drawer is shown on launch until this shared preference is set.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    private androidx.drawerlayout.widget.DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private int mCurrentSelectedPosition = 0;
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;
    private ImageButton drawerToggler;
    private FunctionalActivity activity;

    public DrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        mUserLearnedDrawer = FarmWorkApplication.dsp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        // A non-null bundle means the fragment is being recreated, so the position saved by
        // onSaveInstanceState is restored.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
        // The cast throws ClassCastException if the fragment is hosted by any other activity; the
        // toggle listener in setUp relies on this field.
        activity = (FunctionalActivity) getActivity();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_drawer, container, false);
    }

    public boolean isDrawerOpen() {
        // Also false before setUp has supplied the layout, so callers need not check for null
        // themselves.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Must be called after the activity's view hierarchy exists, because fragmentId is looked up
     * in the activity, and after onActivityCreated, because the click listener uses the cached
     * activity.
     */
    public void setUp(int fragmentId, androidx.drawerlayout.widget.DrawerLayout drawerLayout, ImageButton drawerToggler) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        this.drawerToggler = drawerToggler;

        drawerToggler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through close here, but opening is left to the activity's
                // openDrawer, which is given a new MainSettingsFragment on each click.
                if (isDrawerOpen())
                    close();
                else
                    activity.openDrawer(new MainSettingsFragment());

            }
        });

        if (!mUserLearnedDrawer) {
            open(new MainSettingsFragment());
            // commit writes the flag synchronously, so the automatic opening happens only on this
            // first setUp.
            FarmWorkApplication.dsp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    public void open(Fragment drawerFragment) {
        // Drawer changes are ignored while the fragment is not resumed.
        if (!isResumed())
            return;
        if (mDrawerLayout != null)
            mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void close() {
        if (!isResumed())
            return;
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);

            // Keep closing until the drawer is really closed
            mDrawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView)) {
                        mDrawerLayout.closeDrawer(mFragmentContainerView);
                        mDrawerLayout.postDelayed(this, 500);
                    }
                }
            }, 100);
        }
    }

}
