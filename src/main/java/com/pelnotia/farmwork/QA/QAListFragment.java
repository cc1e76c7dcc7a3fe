/*
 * Lists the QA history that the host QAActivity exposes as LiveData, refilling the adapter on
 * every change. Rows with no QA or a QA timestamp of 0 sort first, and the rest sort newest first.
 * A click hands the row's ScanQA back to the activity, so the host must be a QAActivity.
 */
package com.pelnotia.farmwork.QA;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

public class QAListFragment extends ListFragment {
	private QAListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		((QAActivity) getActivity()).getQaHistory().observe(getViewLifecycleOwner(), data -> {
			// The observer runs only once the view lifecycle is started, which is after the
			// adapter is assigned below.
			adapter.clear();

			if (data == null)
				return;

			adapter.addAll(data);
			// In-progress rows compare equal among themselves and sort before finished ones; e.g.
			// timestamps 0, 100 and 200 end up ordered 0, 200, 100.
			adapter.sort((o1, o2) -> {
                if (o1.qa == null || o1.qa.ts == 0)
                    return (o2.qa == null || o2.qa.ts == 0) ? 0 : -1;

                if (o2.qa == null || o2.qa.ts == 0)
                    return 1;

                // Comparing o2 to o1 reverses the natural order, so later timestamps come first.
                return Long.valueOf(o2.qa.ts).compareTo(o1.qa.ts);
            });
		});
		
		setListAdapter(adapter = new QAListAdapter(getActivity()));
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((QAActivity) getActivity()).onQASelected(adapter.getItem(position));
	}
}
