/*
 * Worker picker used before a QA step. It opens a single- or multi-worker picker depending on the
 * scanned code's reuse policy. The chosen workers are then forwarded to QAActivity together with
 * the QA tag and scan location from this activity's own intent.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment.change_user;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.pelnotia.farmwork.QA.QAActivity;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.configs.ChangeUserFragmentConfigurations;

import java.io.Serializable;
import java.util.List;

public class QSWorkerSelectActivity extends BaseWorkerSelectActivity {

    @Override
    protected void onWorkersReceived(List<WorkerUser> workers) {
        // The QA tag and scan location are copied unchanged from the incoming extras, and the
        // worker list is passed as a Serializable.
        String tag = getIntent().getExtras().getString("QAActivity.KEY_EXTRA");
        Intent qaIntent = new Intent(this, QAActivity.class);
        qaIntent.putExtra("QAActivity.KEY_EXTRA", tag);
        qaIntent.putExtra("KEY_EXTRA_SCAN_LOCATION", (Parcelable) getIntent().getExtras().getParcelable("KEY_EXTRA_SCAN_LOCATION"));
        qaIntent.putExtra("KEY_EXTRA_WORKER", (Serializable) workers);
        // Finishing first removes the picker from the back stack, so Back from QAActivity does not
        // return here.
        this.finish();
        startActivity(qaIntent);
    }

    public static Intent createIntent(Context context, String scanCode) {
        FarmWorkDatabase database = FarmWorkDatabase.getInstance();
        int policy = database.getCodeReusePolicy(scanCode);
        // When the code has already been scanned, finishBack is true for the picker configuration.
        boolean finishBack = database.existsScan(scanCode);
        ChangeUserFragmentConfigurations<?> configurations;
        // reuse policies 1 and 2 allow choosing several workers
        if (policy == 1 || policy == 2) {

            configurations = new ChangeUserFragmentConfigurations<>(ChangeUserFactory.QSChooseMultiPicker.class.getName(),
                    finishBack, R.string.choose_scanner,
                    R.color.brown, true, R.color.navy);
        } else {
            configurations = new ChangeUserFragmentConfigurations<>(ChangeUserFactory.QSChoosePicker.class.getName(),
                    finishBack, R.string.choose_scanner,
                    R.color.brown, false, R.color.navy);
        }
        return createIntent(context, QSWorkerSelectActivity.class, configurations);
    }
}
