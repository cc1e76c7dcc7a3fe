package com.pelnotia.farmwork.db.datatypes.scan;

import com.pelnotia.farmwork.db.DatabaseDataSource;
import com.pelnotia.farmwork.db.FarmWorkDatabase;

import java.util.List;

/**
 * Serves scans through the database data-source interface by passing pending-scan queries and
 * replacements straight to the shared FarmWorkDatabase instance.
 */
public class ScanDataSource implements DatabaseDataSource<Scan> {
    @Override
    public List<Scan> getPending() {
        return FarmWorkDatabase.getInstance().getPendingScans();
    }

    @Override
    public long replace(Scan data) {
        return FarmWorkDatabase.getInstance().replace(data);
    }
}
