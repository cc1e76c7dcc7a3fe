/*
 * Renders each ScanQA history row. A row whose QA record exists and is not a location code shows
 * the sample index, the author and the QA time. Any other row hides the author and shows the first
 * scan's time and action name. In both cases the scanner-code field shows a name pattern built
 * from all scans, or "Never Scanned" when there are none.
 */
package com.pelnotia.farmwork.QA;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.PatternHandler;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.db.datatypes.ScanQA;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.utils.Utils;

public class QAListAdapter extends ArrayAdapter<ScanQA> {
	private final LayoutInflater inflater;
	private final FarmWorkDatabase farmWorkDatabase;

	public QAListAdapter(Context context) {
		super(context, R.layout.list_item_qa);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		farmWorkDatabase = FarmWorkDatabase.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused as is; only new rows are inflated, with attachToRoot false
		// because the ListView attaches them itself.
		if (null == convertView) {
			v = inflater.inflate(R.layout.list_item_qa, parent, false);
		}

		ScanQA qa = getItem(position);

		TextView tvDate = (TextView) v.findViewById(R.id.scanTime);
		TextView tvAuthor = (TextView) v.findViewById(R.id.qaAuthor);
		TextView tvScans = (TextView) v.findViewById(R.id.scannerCode);

		// A location code takes the scan branch below even when a QA record is present.
		if (qa.qa != null && !PatternHandler.isLocation(qa.qa.code)) {
			double index = qa.qa.computeSampleIndex();
			// A sample index of -1 means there is no index and shows "-"; any other value is shown
			// with one decimal and a percent sign, e.g. 12.34 becomes "12.3%".
			Utils.setText(v, R.id.sampleIndex, index == -1 ? "-" : String.format("%.1f%%", index));

			// An authorId of 0 is shown as the currently selected user; any other id is looked up
			// in the database.
			WorkerUser author = qa.qa.authorId==0?UserSelectionManager.getSelectedUser(): FarmWorkDatabase.getInstance().getWorkerUser(qa.qa.authorId);
			Utils.setText(v, R.id.qaAuthor, author == null ? "Unknown(" + qa.qa.authorId + ")" : author.toString());
			// Set explicitly because a recycled row may come from the other branch with the author
			// hidden.
			tvAuthor.setVisibility(View.VISIBLE);

			
			long ts = qa.qa.ts;
			// A timestamp of 0 marks a QA that is still in progress.
			tvDate.setText(ts==0?getContext().getString(R.string.in_progress):Utils.getTime(getContext(), ts));
						

			
		} else {
			// Hidden here so a recycled row cannot keep showing an earlier author.
			tvAuthor.setVisibility(View.GONE);

			// With no scans, the date and sample index fields are cleared.
			if (qa.scans.size() > 0) {
				Scan scan = qa.scans.get(0);

				long ts = scan.ts;
				Context context = getContext();
				tvDate.setText(ts==0?context.getString(R.string.in_progress):Utils.getTime(context, scan.ts));

				Action action = farmWorkDatabase.getAction(scan.type);
				// An unknown scan type shows "Unknown(type)", and action id 0 shows the localized
				// "pick" string.
				Utils.setText(v, R.id.sampleIndex, action == null ? "Unknown(" + scan.type + ")" : action.actionId == 0 ? FarmWorkApplication.context.getString(R.string.pick) : action.toString());
			} else {
				// Both fields are cleared so a recycled row keeps no stale text.
				tvDate.setText("");
				Utils.setText(v, R.id.sampleIndex, "");
			}
		}

		tvScans.setText(qa.scans.size() > 0 ? QAFragment.getNamePattern(qa.scans) : "Never Scanned");
		
		return v;
	}
}
