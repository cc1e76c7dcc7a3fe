/*
 * Holds one scan record for the generic database layer, keyed on code, timestamp and scanner id
 * and indexed on code and timestamp, with a server-assigned id beside the scan fields. Equality
 * and hashing look only at the code, and toScan turns the record back into a Scan through
 * Scan.Builder.
 */
package com.pelnotia.farmwork.db.datatypes;

import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.utils.generic_db.DataField;
import com.pelnotia.utils.generic_db.DataTypeClass;

/**
 * Simple "finished" upload records of {@link com.pelnotia.farmwork.db.datatypes.scan.Scan}s
 *
 */

@DataTypeClass(indexOn="code,ts")
public class SyncedScan {
    /**
     * Id the server gave the scan; it is not part of the key, and toScan does not carry it over.
     */
    @DataField(isNullable = false)
    public int scanServerId;
    @DataField(isNullable = false,isKey = true)
    public String code;
    @DataField(isNullable = false,isKey = true)
    public long ts;
    @DataField(isNullable = false,isKey = true)
    public int scannerId;
    @DataField(isNullable = false)
    public double longitude;
    @DataField(isNullable = false)
    public double altitude;
    @DataField(isNullable = false)
    public double latitude;
    @DataField(isNullable = false)
    public double accuracy;
    @DataField(isNullable = false)
    public int type;
    @DataField(isNullable = true)
    public String treeLabel;

    public SyncedScan(){}

    public SyncedScan(int scanServerId,
                      String code,
                      long ts,
                      int scannerId,
                      double longitude,
                      double altitude,
                      double latitude,
                      double accuracy,
                      int type,
                      String treeLabel) {
        this.scanServerId = scanServerId;
        this.code = code;
        this.ts = ts;
        this.scannerId = scannerId;
        this.longitude = longitude;
        this.altitude = altitude;
        this.latitude = latitude;
        this.accuracy = accuracy;
        this.type = type;
        this.treeLabel = treeLabel;
    }

    /* Based on "code" only */
    @Override
    public int hashCode() {
        // Matches equals, which also compares code alone; code must be non-null or this throws.
        return code.hashCode();
    }

    /* Based on "code" only */
    @Override
    public boolean equals(Object o) {
        // Returns true for another SyncedScan with the same code, whatever its timestamp or
        // scanner, and also when o is a String equal to code.
        return super.equals(o) || code.equals(o) || o instanceof SyncedScan && code.equals(((SyncedScan) o).code);
    }

    /**
     * Rebuilds a Scan with the same key, location, type and tree label. The sync timestamp is set
     * to 1 instead of the builder's -1, the container type id stays 0, and credit comes out as 1
     * from the Scan constructor.
     */
    public Scan toScan() {
        return new Scan.Builder()
                .setTs(ts)
                .setScannerId(scannerId)
                .setScanCode(code)
                .setType(type)
                .setLongitude(longitude)
                .setAltitude(altitude)
                .setLatitude(latitude)
                .setAccuracy(accuracy)
                .setSyncTs(1)
                .setTreeLabel(treeLabel)
                .build();
    }
}
