/*
 * Represents one scan of a code by a scanner at a given time, with location, action type, tree
 * label, container type and a sync timestamp, stored in the generic database under the key code,
 * ts and scannerId. Instances are immutable except for credit, so changes come from the Builder or
 * from the copy methods of the HasSyncOutTimestamp and HasLocation interfaces. The default
 * constructor and the Builder both start with a sync timestamp of -1, and copyWithSyncOutTimestamp
 * produces a copy with a new value. Each call of the private constructor resets credit to 1, so
 * both copy methods restore it afterwards.
 */
package com.pelnotia.farmwork.db.datatypes.scan;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.HasLocation;
import com.pelnotia.farmwork.db.datatypes.HasSyncOutTimestamp;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.gps.ComparableLocation;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.generic_db.DataField;
import com.pelnotia.utils.generic_db.DataTypeClass;

import java.io.Serializable;

/**
 * A generic scan record.
 */
@DataTypeClass(indexOn = "code,ts")
public class Scan implements Serializable, HasSyncOutTimestamp<Scan>, HasLocation {
    @DataField(isNullable = false, isKey = true)
    public final String code;
    @DataField(isNullable = false, isKey = true)
    public final long ts;
    @DataField(isNullable = false, isKey = true)
    public final int scannerId;
    @DataField(isNullable = false)
    public final double altitude;
    @DataField(isNullable = false)
    public final double longitude;
    @DataField(isNullable = false)
    public final double latitude;
    @DataField(isNullable = false)
    public final double accuracy;
    @DataField(isNullable = true)
    public final int type;
    @DataField(isNullable = true)
    public final String treeLabel;
    @DataField(isNullable = false)
    public final long syncTS;
    @DataField(isNullable = true)
    public final int containerTypeId;
    /**
     * The only mutable field; the database default and the constructor both give 1.
     */
    @DataField(isNullable = false, defaultValue = 1)
    public float credit;

    /**
     * Argument order differs from the field order (longitude comes before altitude), so callers
     * must pass values positionally in the order listed here.
     */
    private Scan(long ts, int scannerId, String code, double longitude, double altitude, double latitude, double accuracy, int type, long syncTS, String treeLabel, int containerTypeId) {
        this.credit = 1;
        this.code = code;
        this.ts = ts;
        this.scannerId = scannerId;
        this.altitude = altitude;
        this.longitude = longitude;
        this.latitude = latitude;
        this.accuracy = accuracy;
        this.type = type;
        this.treeLabel = treeLabel;
        this.syncTS = syncTS;
        this.containerTypeId = containerTypeId;
    }

    /**
     * Takes the tree label and container type id from the current preferences and sets syncTS to
     * -1; every other field is zero or null.
     */
    public Scan() {
        this(0, 0, null, 0, 0, 0, 0, 0, -1, Prefs.currentTreeLocationCode.get(), Prefs.currentContainerTypeId.get());
    }

    @Override
    public int hashCode() {
        // Uses code only, which stays consistent with equals because equal scans share their code;
        // code must be non-null.
        return this.code.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o)) {
            return true;
        } else {
            if (o instanceof Scan) {
                final Scan scan = (Scan) o;
                // Compares code, scanner, timestamp and type but not location, tree label or sync
                // timestamp, so a synced copy equals its unsynced original.
                return code.equals(scan.code) && scannerId == scan.scannerId && ts == scan.ts && type == scan.type;
            }
            return false;
        }
    }

    @Deprecated
    public static Scan generateScan(String id, long timestamp, ComparableLocation locationWrapper, WorkerUser autoSelectUser) {
        int currentUserActionId = FarmWorkApplication.getCurrentActionId();
        // With no user given, the first currently selected user becomes the scanner, so at least
        // one user must be selected.
        WorkerUser scanner = autoSelectUser == null ? UserSelectionManager.instance.getUserSelectionHandler().getSelected().get(0) : autoSelectUser;
        // The type comes from the current action id, and a null location leaves all coordinates at
        // 0.
        return new Scan.Builder()
                .setTs(timestamp)
                .setScannerId(scanner.id)
                .setScanCode(id)
                .setType(currentUserActionId)
                .setLocation(locationWrapper)
                .setTreeLabel(Prefs.currentTreeLocationCode.get())
                .setContainerTypeId(Prefs.currentContainerTypeId.get())
                .build();
    }

    @Override
    public Scan copyWithSyncOutTimestamp(long syncTS) {
        Scan scan = new Scan(ts, scannerId, code, longitude, altitude, latitude, accuracy, type, syncTS, treeLabel, containerTypeId);
        // The constructor resets credit to 1, so it is copied back here; copyWithLocation does the
        // same.
        scan.credit = credit;
        return scan;
    }

    @Override
    public ComparableLocation createLocation() {
        // The location is built from ts, latitude, longitude and accuracy only; altitude is not
        // passed.
        return new ComparableLocation(this.ts, this.latitude, this.longitude, this.accuracy);
    }

    @Override
    public Scan copyWithLocation(ComparableLocation location) {
        Scan scan = new Scan(ts, scannerId, code, location.getLongitude(), location.getAltitude(), location.getLatitude(), location.getAccuracy(), type, syncTS, treeLabel, containerTypeId);
        scan.credit = credit;
        return scan;
    }

    /**
     * Fluent builder whose unset fields stay 0 or null, except syncTs, which starts at -1. Build
     * always yields credit 1, since the constructor sets it.
     */
    public static class Builder {

        private long ts;
        private int scannerId;
        private String scanCode;
        private double longitude;
        private double altitude;
        private double latitude;
        private double accuracy;
        private int type;
        private long syncTs = -1;
        private String treeLabel;
        private int containerTypeId;


        /**
         * Copies every field except credit, so a rebuilt scan starts again at credit 1.
         */
        public Builder setScan(Scan scan) {
            ts = scan.ts;
            scannerId = scan.scannerId;
            scanCode = scan.code;

            longitude = scan.longitude;
            altitude = scan.altitude;
            latitude = scan.latitude;
            accuracy = scan.accuracy;

            type = scan.type;
            syncTs = scan.syncTS;
            treeLabel = scan.treeLabel;
            containerTypeId = scan.containerTypeId;

            return this;
        }

        public Builder setTs(long ts) {
            this.ts = ts;
            return this;
        }

        public Builder setScannerId(int scannerId) {
            this.scannerId = scannerId;
            return this;
        }

        public Builder setScanCode(String scanCode) {
            this.scanCode = scanCode;
            return this;
        }


        public Builder setLocation(ComparableLocation comparableLocation) {
            // A null location leaves the current coordinates unchanged rather than clearing them.
            if (comparableLocation != null) {
                longitude = comparableLocation.getLongitude();
                latitude = comparableLocation.getLatitude();
                altitude = comparableLocation.getAltitude();
                accuracy = comparableLocation.getAccuracy();
            }
            return this;
        }

        public Builder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setAltitude(double altitude) {
            this.altitude = altitude;
            return this;
        }

        public Builder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setAccuracy(double accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setSyncTs(long syncTs) {
            this.syncTs = syncTs;
            return this;
        }

        public Builder setTreeLabel(String treeLabel) {
            this.treeLabel = treeLabel;
            return this;
        }

        public Builder setContainerTypeId(int containerTypeId) {
            this.containerTypeId = containerTypeId;
            return this;
        }

        public Scan build() {
            return new Scan(ts,
                    scannerId,
                    scanCode,
                    longitude,
                    altitude,
                    latitude,
                    accuracy,
                    type,
                    syncTs,
                    treeLabel,
                    containerTypeId);
        }
    }
}
