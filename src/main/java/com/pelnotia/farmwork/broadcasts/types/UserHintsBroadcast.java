/*
 * Carries a bit mask combining the power-of-two hint constants with |.
 */
package com.pelnotia.farmwork.broadcasts.types;

import androidx.annotation.IntDef;

import com.pelnotia.farmwork.broadcasts.Broadcast;

public class UserHintsBroadcast extends Broadcast {

    public static final int LOCATION = 1;
    public static final int WORKER = 2;
    public static final int BOX = 4;
    public static final int TIME = 8;
    public int hint;


    public UserHintsBroadcast(@BroadcastType int hint) {

        this.hint = hint;
    }

    public boolean isOn(@BroadcastType int value) {
        // Tests one flag with AND: for hint = LOCATION | BOX (5), isOn(BOX) gives 4, true, and
        // isOn(WORKER) gives 0, false.
        return (value & hint) > 0;
    }

    @IntDef({LOCATION, WORKER, BOX, TIME})
    public @interface BroadcastType {
    }

}
