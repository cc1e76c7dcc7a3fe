/*
 * Lets the user pick an activity for timing and then hands over to TimeWorkersActivity. onCreate
 * styles the screen from the TIME_TYPE extra, puts an AgroOpListFragment into the level-two
 * container and builds a monitor for AgroOpSelectedBroadcast. The monitor listens only between
 * onResume and onPause. When it receives a selection, it forwards the original intent, with the
 * chosen action added, to TimeWorkersActivity and closes this screen.
 */
package com.pelnotia.farmwork.pickapp.ui.listfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.broadcasts.BroadcastMonitor;
import com.pelnotia.farmwork.broadcasts.types.AgroOpSelectedBroadcast;
import com.pelnotia.farmwork.db.datatypes.FarmerDefaults;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.TimeWorkersActivity;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;

public class TimeAgroOpListActivity extends FunctionalActivity {
    private static final String KEY_TIME_TYPE = "TIME_TYPE";
    private int image;
    private BroadcastMonitor<AgroOpSelectedBroadcast> agroMonitor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives -1, and every value except 1 gets the timing styling: for example,
        // 0 gives the blue icon and the timing colour, while 1 gives the green icon and the break
        // colour.
        int timeType = getIntent().getIntExtra(KEY_TIME_TYPE, -1);
        boolean forBreak = timeType == 1;
        image = forBreak ? R.drawable.ic_process_green2 : R.drawable.ic_process_blue;

        // The fragment is only built on first creation, because after recreation the fragment
        // manager restores the existing one with its arguments.
        if (savedInstanceState == null) {
            AgroOpListFragment fragment = new AgroOpListFragment();
            Bundle b = new Bundle();
            b.putInt("COLOR", forBreak ? R.color.break_color : R.color.timing_color);
            b.putInt("TITLE_ID", R.string.choose_activity);
            b.putBoolean("INCLUDE_PICK", true);
            b.putBoolean("INCLUDE_UNKNOWN_ACTIVITY", FarmerDefaults.get().isUnknownActivityEnabled());
            fragment.setArguments(b);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_level2, fragment)
                    .commit();
        }
        // Created in every onCreate, but it only receives broadcasts between start in onResume and
        // stop in onPause.
        agroMonitor = new BroadcastMonitor<AgroOpSelectedBroadcast>(AgroOpSelectedBroadcast.class) {
            @Override
            public boolean onReceive(AgroOpSelectedBroadcast agro) {
                agro.consume();
                // Reusing the incoming intent keeps its extras, such as TIME_TYPE, for
                // TimeWorkersActivity, and setClass redirects it there.
                Intent returnIntent = getIntent();
                returnIntent.putExtra("ACTION", (Parcelable) agro.action);
                returnIntent.setClass(getApplicationContext(), TimeWorkersActivity.class);
                startActivity(returnIntent);
                // Finishing removes the picker, so going back from TimeWorkersActivity does not
                // return here.
                finish();
                return true;
            }
        };

    }



    @Override
    protected void onResume() {
        super.onResume();
        // The status line is hidden while this screen is resumed and shown again in onPause.
        statusBarController.setContext(image, R.string.timing, null);
        agroMonitor.start();

        statusBarController.hideStatusLine();
    }

    @Override
    protected void onPause() {
        super.onPause();
        agroMonitor.stop();

        statusBarController.showStatusLine();
    }
}
