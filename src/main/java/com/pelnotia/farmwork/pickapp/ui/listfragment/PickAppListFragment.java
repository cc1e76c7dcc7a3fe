/*
 * Base list fragment that shows an adapter built by the subclass and lets the volume keys move and
 * confirm a highlighted row. The layout and list header come from the configurations, and the host
 * activity must be a FunctionalActivity. Setup runs in this order: onCreateView binds the list and
 * spinner, onViewCreated binds the header views and search box, and onActivityCreated starts
 * loader 0. The loader calls createAdapter on a background thread and hands the result to
 * onLoadFinished. While resumed, the fragment receives the activity's key events. Short volume
 * presses move the highlight, a long volume-up press selects the highlighted row, and a long
 * volume-down press goes back.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.VolumeListAdapter;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.ConfigurableFragment;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.workeradapter.WorkerGroupsListAdapter;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;
import com.pelnotia.utils.view_utils.GenericTextWatcher;

public abstract class PickAppListFragment<T extends PickAppListFragmentConfigurations> extends ConfigurableFragment<T> implements View.OnKeyListener, LoaderManager.LoaderCallbacks<VolumeListAdapter> {

    protected ListView listView;
    protected VolumeListAdapter volumeHandleAdapter;
    protected FunctionalActivity activity;
    private View progress;
    private ImageView logo;
    private TextView header;
    private View titleBg;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a FunctionalActivity.
        activity = (FunctionalActivity) context;
        activity.setFullScreen(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(configurations.resourceId, container, false);
        listView = inflate.findViewById(R.id.listView1);
        // This header counts as a list position, which is why click and scroll positions are
        // offset by getHeaderViewsCount.
        View listHeader = inflater.inflate(configurations.listHeaderResId, listView, false);
        listView.addHeaderView(listHeader);
        progress = inflate.findViewById(R.id.progress);
        listView.setOnItemClickListener((parent, view, index, id) -> {
            // Example: with one header row, tapping list index 3 passes adapter position 2.
            int position = index - listView.getHeaderViewsCount();
            onItemClicked(volumeHandleAdapter.getItem(position), position);
        });

        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText textView = view.findViewById(R.id.searchEditText);
        logo = view.findViewById(R.id.logo);
        header = view.findViewById(R.id.header);
        titleBg = view.findViewById(R.id.title_bg);
        textView.addTextChangedListener(new GenericTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the first load finishes is ignored. After that, the text filters
                // the adapter.
                if (volumeHandleAdapter == null)
                    return;
                volumeHandleAdapter.getFilter().filter(s);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with id 0 and its data, whereas restartLoader
        // discards it and loads again.
        LoaderManager.getInstance(this).initLoader(0, null, this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Key events reach onKey only while resumed. onPause clears the listener before calling
        // super.
        activity.setKeyListener(this);
    }

    @Override
    public void onPause() {
        activity.setKeyListener(null);
        super.onPause();
    }

    @Override
    public Loader<VolumeListAdapter> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<VolumeListAdapter>(getActivity()) {
            {
                // Marks the content as changed at construction, so the first onStartLoading forces
                // a load.
                onContentChanged();
            }

            @Override
            public VolumeListAdapter loadInBackground() {
                // A load started while the fragment is not resumed is cancelled and returns null,
                // and subclasses treat null as a failed load.
                if (!isResumed()) {
                    cancelLoad();
                    return null;
                }
                VolumeListAdapter listAdapter = createAdapter();
                // Worker group adapters are sorted here, off the UI thread.
                if (listAdapter instanceof WorkerGroupsListAdapter) {
                    ((WorkerGroupsListAdapter) listAdapter).sort();
                }
                return listAdapter;
            }

            @Override
            protected void onStartLoading() {
                super.onStartLoading();
                if (takeContentChanged())
                    forceLoad();
            }

            @Override
            protected void onStopLoading() {
                super.onStopLoading();
                // Stopping cancels any load in progress; takeContentChanged decides whether the
                // next start reloads.
                cancelLoad();
            }
        };
    }

    protected abstract VolumeListAdapter createAdapter();

    @Override
    protected T getDefaultConfigurations() {
        // An unchecked cast. A subclass whose T is a subtype must override this or the cast fails
        // where T is used.
        return (T) new PickAppListFragmentConfigurations(R.layout.fragment_actions, R.layout.layout_change_worker_list_header, R.color.navy);
    }

    @Override
    public void onLoadFinished(Loader<VolumeListAdapter> loader, VolumeListAdapter data) {
        volumeHandleAdapter = data;
        if (volumeHandleAdapter != null) {
            volumeHandleAdapter.setChosenColor(configurations.chosenColorResId);
            // Scrolls to the adapter's highlighted row, shifted past the header rows.
            listView.smoothScrollToPosition(volumeHandleAdapter.tempChosenPosition + listView.getHeaderViewsCount());
            listView.setAdapter(volumeHandleAdapter);
        }
        listView.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<VolumeListAdapter> loader) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int action = event.getAction();
        // Without an adapter the key is not consumed, so the volume keys keep their normal
        // behaviour.
        if (volumeHandleAdapter == null)
            return false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Both down and up events return true, so while an adapter is loaded the
                // volume-down key never changes the volume.
                if (event.isLongPress())
                    activity.performBackAction();
                else if (action == KeyEvent.ACTION_UP &&  isVisible()) {
                    volumeHandleAdapter.down();
                    listView.smoothScrollToPosition(volumeHandleAdapter.tempChosenPosition + listView.getHeaderViewsCount());
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // getChosenIndex of -1 means no row is highlighted, so a long press does nothing.
                // Otherwise the highlight is committed, reported through onItemClicked and
                // redrawn.
                if (event.isLongPress() && volumeHandleAdapter.getChosenIndex() != -1) {
                    volumeHandleAdapter.syncChoice();
                    Object chosenItem = volumeHandleAdapter.getChosenItem();
                    if (chosenItem != null) {
                        onItemClicked(chosenItem, volumeHandleAdapter.getChosenIndex());
                    }
                    volumeHandleAdapter.notifyDataSetChanged();
                } else if (action == KeyEvent.ACTION_UP &&  isVisible()) {
                    volumeHandleAdapter.up();
                    listView.smoothScrollToPosition(volumeHandleAdapter.tempChosenPosition + listView.getHeaderViewsCount());
                }
                return true;
        }
        return false;
    }

    protected abstract void onItemClicked(Object item, int position);

    /**
     * Only valid after onViewCreated has bound the header views. color is a colour resource id,
     * resolved here.
     */
    public void setHeader(int id, int titleID, int color) {
        header.setText(titleID);
        int color1 = getResources().getColor(color);
        titleBg.setBackgroundColor(color1);
        logo.setImageResource(id);
    }

    /**
     * Discards the current loader so createAdapter runs again, for example after the data changes.
     */
    public void restartLoader() {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    protected ListView getListView() {
        return listView;
    }
}
