/*
 * Drives a status-bar widget that shows the active worker count, using preference values exposed
 * as live data. The constructor shows or hides the whole widget from one flag and makes a long
 * press broadcast a request to open the worker list. It then binds the count label and a
 * pending-upload indicator. Each binding sets the current value immediately and then follows later
 * changes while the owner's lifecycle allows.
 */
package com.pelnotia.farmwork.status_bar;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Log;

public class ActiveWorkerController {
	
	private static final String TAG = "ActiveWorkerController";
	
	private final View activeEmployeesWidget;
	private final LifecycleOwner lifecycleOwner;
	
	public ActiveWorkerController(View view) {
		// The view's context must implement LifecycleOwner or this cast throws, and every observer
		// here is bound to that owner.
		lifecycleOwner = ((LifecycleOwner) view.getContext());
		activeEmployeesWidget = view.findViewById(R.id.activeEmployeesWidget);
		Prefs.showActiveWorkers.getLiveData()
				.observe(lifecycleOwner, showWorkers -> activeEmployeesWidget.setVisibility(showWorkers ? View.VISIBLE : View.GONE));
		
		activeEmployeesWidget.setOnLongClickListener(v -> {
			PickAppBroadcastManager.send(new OpenActiveWorkerList());
			// Returning true marks the long press as consumed.
			return true;
		});
		
		initActiveWorkersLabel();
		initWorkersUploadingProgress();
	}
	
	private void initActiveWorkersLabel() {
		TextView activeWorkersLabel = activeEmployeesWidget.findViewById(R.id.activeWorkersLabel);
		Prefs.activeWorkers.getLiveData().observe(lifecycleOwner, n -> activeWorkersLabel.setText(String.valueOf(n)));
		activeWorkersLabel.setText(String.valueOf(Prefs.activeWorkers.get().intValue()));
	}
	
	private void initWorkersUploadingProgress() {
		View workerProgress = activeEmployeesWidget.findViewById(R.id.workerProgress);
		Prefs.workersPending.getLiveData().observe(lifecycleOwner, pending -> {
			Log.d("LIVE_DATA", this + " " + pending);
			workerProgress.setVisibility(pending ? View.VISIBLE : View.INVISIBLE);
		});
		// INVISIBLE rather than GONE keeps the indicator's space, so the widget does not shift
		// when uploads start or finish.
		workerProgress.setVisibility(Prefs.workersPending.get() ? View.VISIBLE : View.INVISIBLE);
	}
	
	public class OpenActiveWorkerList extends Broadcast {
	}
}
