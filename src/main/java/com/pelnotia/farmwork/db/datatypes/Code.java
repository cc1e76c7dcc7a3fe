/*
 * Holds a code key together with its reuse settings: refill offset, refill interval, reuse policy,
 * closing delay and owner. The shorter constructors take the settings they are not given from
 * FarmerDefaults.get(), so FarmerDefaults.init must have run first. allowed compares the last sync
 * time against the refill settings to decide whether the code may be used again.
 */
package com.pelnotia.farmwork.db.datatypes;

import com.pelnotia.utils.Log;
import com.pelnotia.utils.Utils;
import com.pelnotia.utils.generic_db.DataField;
import com.pelnotia.utils.generic_db.DataTypeClass;

@DataTypeClass
public class Code {

    @DataField(isKey = true, isNullable = false)
    public String code;

    @DataField(defaultValue = 0)
    public long refillTime = 0;

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    @DataField(defaultValue = 24 * 60 * 60 * 1000)
    public long refillInterval = 24 * 60 * 60 * 1000;

    @DataField(defaultValue = 0)
    public int reusePolicy = 0;

    @DataField(defaultValue = -1)
    public long secondsToClose = -1;

    @DataField(defaultValue = -1)
    public int ownerId = -1;

    public Code(String code, long refillTime, long refillInterval, int reusePolicy, long secondsToClose, int ownerId) {
        this.code = code;
        this.refillTime = refillTime;
        this.refillInterval = refillInterval;
        this.reusePolicy = reusePolicy;
        this.secondsToClose = secondsToClose;
        this.ownerId = ownerId;
    }

    /**
     * ownerId keeps its initializer value of -1 here.
     */
    public Code(String code) {
        this.code = code;
        final FarmerDefaults fd = FarmerDefaults.get();
        this.refillTime = fd.refillTime;
        this.refillInterval = fd.refillInterval;
        this.reusePolicy = fd.reusePolicy;
        this.secondsToClose = fd.secondsToClose;
    }

    public Code(String code, int reusePolicy) {
        this.code = code;
        this.reusePolicy = reusePolicy;
        final FarmerDefaults fd = FarmerDefaults.get();
        this.refillTime = fd.refillTime;
        this.refillInterval = fd.refillInterval;
        this.secondsToClose = fd.secondsToClose;
    }

    public Code() {
    }

    public boolean allowed(long lastSyncTimeStamp, long now) {
        // Policy -1 refuses every reuse before any time is checked.
        if (reusePolicy == -1)
            return false;

        long nextRefillTime = Utils.getTonight(FarmerDefaults.get().timeZone) + refillTime;
        // If tonight's refill point lies after now, it is moved back one day with Utils.addDays.
        if (nextRefillTime > now) {
            nextRefillTime = Utils.addDays(nextRefillTime, -1, FarmerDefaults.get().timeZone);
        }
        Log.log("-----------------");

        Log.log(FarmerDefaults.get().timeZone);
        Log.log(nextRefillTime);
        Log.log(lastSyncTimeStamp);
        Log.log(now);
        Log.log(refillInterval);

        // Allowed when the last sync came before the refill point, or when a full interval has
        // passed since it; for example, with refillInterval 86,400,000 and the last sync
        // 90,000,000 ms before now, the second test passes even if the first fails.
        return lastSyncTimeStamp < nextRefillTime ||
                lastSyncTimeStamp + refillInterval < now;

    }
}
