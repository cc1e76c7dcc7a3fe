/*
 * Bundles a code's scans with its quality check and the names of the groups its scanners belong
 * to. The group names are rebuilt from the database on construction and whenever recalculateGroups
 * is called again. The two copy methods build new instances that share the scans and clone the QA.
 */
package com.pelnotia.farmwork.db.datatypes;

import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScanQA implements Serializable {
    public final ArrayList<Scan> scans;
    public final QA qa;
    public final List<String> groups = new ArrayList<>();
    public final String code;
    public final String originatedIn;
    public final boolean offline;
    public final boolean isQAForBox;
    public final boolean isEditable;

    public ScanQA(final String code, final boolean offline, final List<Scan> scans, final QA qa, String originatedIn, boolean isQAForBox, boolean isEditable) {
        this.offline = offline;
        // The list is copied, so later changes to the caller's list do not reach this one; the
        // Scan objects themselves are shared.
        this.scans = new ArrayList<>(scans);
        this.qa = qa;
        this.originatedIn = originatedIn;
        // Must run after scans is assigned because it reads that list; it calls
        // FarmWorkDatabase.getInstance().
        recalculateGroups();
        this.code = code;
        this.isQAForBox = isQAForBox;
        this.isEditable = isEditable;
    }

    public void recalculateGroups() {
        groups.clear();
        if(scans.size() > 0) {
            // The set drops groups reached through several scanners, matched by Group id; names
            // can still repeat if two groups share one.
            Set<Group> groupsSet = new HashSet<>();
            for (Scan scan : scans) {
                groupsSet.addAll(FarmWorkDatabase.getInstance().getGroupsForWorker(scan.scannerId));
            }

            for (Group group : groupsSet) {
                groups.add(group.name);
            }
        }
    }

    public ScanQA makeEditableCopy() {
        if(isEditable) {
            // Already editable, so the same instance is returned and changes reach every holder of
            // it.
            return this;
        } else {
            return new ScanQA(code, offline, scans, qa == null ? null : new QA(qa), originatedIn, isQAForBox, true);
        }
    }

    public ScanQA makeCopyWithIsQaForBox(boolean isQAForBox) {
        return new ScanQA(code, offline, scans, qa == null ? null : new QA(qa), originatedIn, isQAForBox, isEditable);
    }
}
