/*
 * Adapts Time records to DatabaseDataSource by passing pending lookups and replacements to the
 * FarmWorkDatabase singleton.
 */
package com.pelnotia.farmwork.db.datatypes.time;

import com.pelnotia.farmwork.db.DatabaseDataSource;
import com.pelnotia.farmwork.db.FarmWorkDatabase;

import java.util.List;

public class TimeDataSource implements DatabaseDataSource<Time> {
    @Override
    public List<Time> getPending() {
        return FarmWorkDatabase.getInstance().getPendingTimes();
    }

    @Override
    public long replace(Time obj) {
        return FarmWorkDatabase.getInstance().replace(obj);
    }
}
