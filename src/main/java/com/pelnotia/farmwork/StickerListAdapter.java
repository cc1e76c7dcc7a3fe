/*
 * Lists scan records from the FarmWorkDatabase singleton for the date given by
 * Prefs.getScansHistoryDate. It keeps only the scans that fit the current app mode and shows them
 * newest first. The constructor and update run the same filter and sort, and update also clears
 * the old rows and refreshes the list. Each row shows the code, the scanner's name and id, the
 * scan time, and a green box for synced scans or a gray box for unsynced ones. Unsynced rows also
 * get a delete button that removes the scan from both the database and the adapter.
 */
package com.pelnotia.farmwork;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StickerListAdapter extends ArrayAdapter<Scan> {

    /**
     * Shared by every row's delete handler and by the worker-name lookup in getView.
     */
    private final FarmWorkDatabase farmWorkDatabase = FarmWorkDatabase.getInstance();

    public StickerListAdapter(Context context) {
        // The base adapter inflates list_item_scancode and puts each Scan's text into stickerCode,
        // and getView then overwrites that text.
        super(context, R.layout.list_item_scancode, R.id.stickerCode);
        ArrayList<Scan> scansList = new ArrayList<>();
        List<Scan> allStickers = FarmWorkDatabase.getInstance().getAll(Prefs.getScansHistoryDate());
        for (Scan scan : allStickers) {
            // Type 0 scans are listed in the scanning modes, all other types only in action mode
            String appMode = Prefs.appMode.get();
            // Type 0 scans show only when appMode is "QS", "Personal" or "Per Box", and every
            // other type shows only in "Action Mode", so a mode outside these four lists nothing.
            boolean enabled = scan.type == 0
                    ? appMode.equals("QS") || appMode.equals("Personal") || appMode.equals("Per Box")
                    : appMode.equals("Action Mode");
            if(enabled){
                scansList.add(scan);
            }
        }
        addAll(scansList);
        // Sorts by descending ts, so a scan with ts 2000 comes before one with ts 1000.
        sort((o1, o2) -> Long.valueOf(o2.ts).compareTo(Long.valueOf(o1.ts)));
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        Scan scan = getItem(position);

        TextView stickerCode = v.findViewById(R.id.stickerCode);
        TextView scannerCode = v.findViewById(R.id.scannerCode);
        TextView scanTime = v.findViewById(R.id.scanTime);
        ImageView imageBox = v.findViewById(R.id.imageBox);
        View deleteButton = v.findViewById(R.id.deleteButton);

        // A syncTS of zero or less marks a scan that is not yet synced, and only those rows can be
        // deleted.
        final boolean isSynced = scan.syncTS > 0;
        imageBox.setImageResource(isSynced ? R.drawable.box_green : R.drawable.box_gray);
				deleteButton.setVisibility(isSynced ? View.GONE : View.VISIBLE);
        deleteButton.setOnClickListener(view -> {
            farmWorkDatabase.remove(scan);
            // ArrayAdapter.remove drops the row and refreshes the list by default, so no extra
            // notify call follows.
            remove(scan);
        });

        stickerCode.setText(scan.code);
        WorkerUser workerUser = farmWorkDatabase.getWorkerUser(scan.scannerId);
        // With no matching worker the row shows only the bracketed id, for example " ( 42 )".
        scannerCode.setText(workerUser != null ? workerUser.firstname + " " + workerUser.lastname + " ( " + scan.scannerId + " )" :
                " ( " + scan.scannerId + " )");
        scanTime.setText(Utils.getTime(getContext(),scan.ts));
        return v;
    }

    public void update() {
        List<Scan> allStickers = FarmWorkDatabase.getInstance().getAll(Prefs.getScansHistoryDate());
        ArrayList<Scan> copy = new ArrayList<>();
        for (Scan scan : allStickers) {
            String appMode = Prefs.appMode.get();
            boolean enabled = scan.type == 0
                    ? appMode.equals("QS") || appMode.equals("Personal") || appMode.equals("Per Box")
                    : appMode.equals("Action Mode");
            if(enabled){
                copy.add(scan);
            }
        }
        this.clear();
        this.addAll(copy);
        this.sort((o1, o2) -> Long.valueOf(o2.ts).compareTo(Long.valueOf(o1.ts)));
        notifyDataSetChanged();
    }
}
