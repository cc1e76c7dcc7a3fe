/*
 * Confirmation screen for a timing entry. It shows the InsertTimingBroadcast passed in the DATA
 * extra. OK sends the broadcast as sticky until consumed, and Cancel closes without sending, so
 * nothing is recorded. The visible fields depend on the timing type: 0 and 1 hide the activity and
 * location rows, and 2 fills them from the broadcast.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.InsertTimingBroadcast;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.qa_views.QuestionView;

import java.util.List;

public class TimingSummaryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_timing_summary);
        InsertTimingBroadcast parcelable = (InsertTimingBroadcast) (getIntent().getExtras().getParcelable("DATA"));
        // Clearing the listener after the first tap means a quick second tap cannot send the
        // broadcast again.
        findViewById(R.id.ok_button).setOnClickListener(v -> {
            finish();
            v.setOnClickListener(null);
            parcelable.setStickiness(Broadcast.Stickiness.STICK_UNTILL_CONSUMED);
            PickAppBroadcastManager.send(parcelable);
        });
        findViewById(R.id.cancel_button).setOnClickListener(v -> {
            finish();
        });
        String timing_type = getString(R.string.invalid);
        // A type other than 0, 1 or 2 leaves the label showing the invalid text, with all rows
        // visible and unfilled.
        switch (parcelable.type) {
            case 0:
                timing_type = getString(R.string.work_day);
                findQV(R.id.activity_type).setVisibility(View.GONE);
                findQV(R.id.location).setVisibility(View.GONE);
                break;
            case 1:
                timing_type = getString(R.string.a_break);
                findQV(R.id.activity_type).setVisibility(View.GONE);
                findQV(R.id.location).setVisibility(View.GONE);
                break;
            case 2:
                timing_type = getString(R.string.location);
                findQV(R.id.location).setValue(parcelable.location.getTextRepresentation());
                findQV(R.id.activity_type).setValue(parcelable.action.toString());
        }
        findQV(R.id.timing_type).setValue(timing_type);
        findQV(R.id.workers).setValue(getNamePattern(parcelable.workers));
    }

    /**
     * Joins worker names one per line. One worker has its trailing newline removed, and several
     * get a count appended. For example, ["A"] gives "A", ["A","B"] gives "A\nB\n(2)", and an
     * empty list gives "Unknown".
     */
    public static String getNamePattern(List<WorkerUser> users) {
        StringBuilder pattern = new StringBuilder();
        for (WorkerUser user : users) {
            pattern.append(user.toString());
            pattern.append('\n');
        }
        String s = pattern.toString();
        if (users.size() == 0)
            s = "Unknown";
        else if (users.size() == 1)
            s = s.substring(0, s.length() - 1);
        else s += "(" + users.size() + ")";
        return s;
    }

    private QuestionView findQV(int res) {
        return ((QuestionView) findViewById(res));
    }
}
