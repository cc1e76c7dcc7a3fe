/*
 * Local SQLite store for a farm scanning app. It keeps scans made on the device and scans received
 * from the server, box-code properties, QA records with their quantifier values, workers and
 * groups, containers, actions, trees, time records, new users and pending image paths. Sync
 * responses are written by the set* methods, each in its own transaction. Scans made on the device
 * go through insertIfNotExists, which first runs pallowed to check the code's reuse policy against
 * earlier scans. Public methods are mostly synchronized on the instance and call ensureOpen so the
 * shared sqldb handle is reopened when closed. The nested OpenHelper builds or migrates the schema
 * and binds every Table to the opened database.
 */
package com.pelnotia.farmwork.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.FarmWorkSyncInService;
import com.pelnotia.farmwork.FarmWorkSyncOutWorker;
import com.pelnotia.farmwork.PatternHandler;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.db.datatypes.Code;
import com.pelnotia.farmwork.db.datatypes.Container;
import com.pelnotia.farmwork.db.datatypes.EditWorkerRequest;
import com.pelnotia.farmwork.db.datatypes.FarmerDefaults;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.db.datatypes.ImageFile;
import com.pelnotia.farmwork.db.datatypes.NewUser;
import com.pelnotia.farmwork.db.datatypes.QA;
import com.pelnotia.farmwork.db.datatypes.QAQuantifier;
import com.pelnotia.farmwork.db.datatypes.QAQuantifierFloat;
import com.pelnotia.farmwork.db.datatypes.ScanQA;
import com.pelnotia.farmwork.db.datatypes.SyncedScan;
import com.pelnotia.farmwork.db.datatypes.Tree;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import com.pelnotia.farmwork.db.datatypes.time.Time;
import com.pelnotia.fwms.webservice.BoxLabel;
import com.pelnotia.fwms.webservice.FarmWorkWebService;
import com.pelnotia.fwms.webservice.SyncResponse;
import com.pelnotia.fwms.webservice.WorkerLabels;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.ErrorReportUtil;
import com.pelnotia.utils.Expireable;
import com.pelnotia.utils.Log;
import com.pelnotia.utils.Utils;
import com.pelnotia.utils.collection_utils.CollectionUtils;
import com.pelnotia.utils.generic_db.Table;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FarmWorkDatabase {

    /**
     * syncTS value of a local row that has not been uploaded yet; getPendingScans and the pending
     * counts select on it, and removeOldData never deletes rows with it.
     */
    public final static int NOT_SYNCED_YET = -1;
    /**
     * syncTS value of a scan the server refused; most scan lookups add syncTS<>-2 so that refused
     * scans neither block new scans nor count as existing.
     */
    public final static int SYNCED_WITH_ERROR = -2;
    /*
         *
         * Box code reuse policies:
         * 1 - shared
         * 0 - regular
         * -1 - never
         * 2 - one time shared
         *
         */
    public final static int CODE_REUSE_POLICY_SHARED = 1;
    /**
     * REGULAR, and any policy value other than the two shared ones, falls into the last branch of
     * allowedInternal, where only the code's most recent scan by anyone decides whether a new scan
     * is allowed.
     */
    public final static int CODE_REUSE_POLICY_REGULAR = 0;
    public final static int CODE_REUSE_POLICY_NEVER = -1;
    public static final int CODE_REUSE_POLICY_ONE_TIME_SHARED = 2;
    /**
     * Preference key read by getFarmerId; a missing entry yields -1.
     */
    public static final String KEY_LOGGED_FARMER_ID = "KEY_LOGGED_FARMER_USER";
    public static final String KEY_LOGGED_USER_ID = "KEY_LOGGED_USER_ID";

    private static final String TAG = "FarmWorkDatabase";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version, so each
     * new schema step there must be guarded by oldVersion < N && newVersion >= N.
     */
    private final static int DATABASE_VERSION = 40;

    private final OpenHelper openHelper;

    /**
     * Each Table maps one datatype class onto one SQLite table, and OpenHelper.onOpen binds every
     * one of them to the opened database before any query runs.
     */
    private final Table<Code> codes = new Table<Code>("Codes", Code.class);
    /**
     * Scans made on this device; the syncTS column tracks their upload state.
     */
    private final Table<Scan> localScans = new Table<Scan>("LocalScans", Scan.class);
    /**
     * Second copy of the local scans that were accepted as ALLOW_NEW_SCAN; the summed credit of
     * these rows drives the pickapp pending and synced counts, so shared rescans do not add to
     * them.
     */
    private final Table<Scan> boxAndPersonalMarkers = new Table<Scan>("BoxMarkers", Scan.class);
    /**
     * Scans received from the server through setScans, setBoxScans and setBeresheetScans.
     */
    private final Table<SyncedScan> globalScans = new Table<SyncedScan>("GlobalScans", SyncedScan.class);
    private final Table<QA> localQAs = new Table<QA>(QA.class);
    private final Table<QA> globalQAs = new Table<QA>("GlobalQAs", QA.class);
    /**
     * Quantifier definitions per actionId, ordered by qorder when read.
     */
    private final Table<QAQuantifier> qaQuantifiers = new Table<QAQuantifier>(QAQuantifier.class);
    /**
     * Stored quantifier values, one row per QA id and quantifier id pair.
     */
    private final Table<QAQuantifierFloat> qaQuantifiersFloats = new Table<QAQuantifierFloat>(QAQuantifierFloat.class);
    private final Table<Group> groups = new Table<Group>("groups", Group.class);
    private final Table<WorkerUser> userCredentials = new Table<WorkerUser>(WorkerUser.class);
    private final Table<Container> containers = new Table<>(Container.class);
    private final Table<Action> actions = new Table<Action>("actions", Action.class);
    private final Table<EditWorkerRequest> editWorkers = new Table<EditWorkerRequest>("edit_workers", EditWorkerRequest.class);
    private final Table<Tree> trees = new Table<Tree>(Tree.class);
    private final Table<Time> times = new Table<Time>(Time.class);
    private final Table<NewUser> newUsers = new Table<NewUser>(NewUser.class);
    private final Table<ImageFile> imageFiles = new Table<ImageFile>(ImageFile.class);
    /**
     * Limit above which removeOldData trims the scan tables to the newest million timestamps.
     */
    private final static long MAXIMAL_NUM_OF_RECORDS = 1000000L;
    /**
     * Shared handle that every method uses; ensureOpen and the OpenHelper callbacks reassign it.
     */
    private SQLiteDatabase sqldb;
    private static final String KEY_LAST_REMOVE_OLD_DATA = "LAST_REMOVE_OLD_DATA";
    /**
     * One day in milliseconds (86,400,000), used to widen the action-mode scan window.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @SuppressWarnings("deprecation")
    public FarmWorkDatabase(Context context) {
        try {
            final String DATABASE_NAME = "FarmWork";
            SQLiteDatabase database = context.openOrCreateDatabase(DATABASE_NAME, 0, null);
            if (database.getVersion() == 0)
                database.setVersion(1);
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        openHelper = new OpenHelper(context);
        sqldb = openHelper.getWritableDatabase();
        removeOldData();
    }

    /**
     * Locks userCredentials to read the group and its worker links together. workerIds is filled
     * only with active workers (status=0) linked through worker_group; when no group row has this
     * id the result is null.
     */
    public synchronized Group getGroup(int groupId) {
        synchronized (userCredentials) {
            Group group = groups.get("id=?", groupId);
            if (group != null) {
                final ArrayList<Integer> workerIds = new ArrayList<>();
                List<WorkerUser> workers = getWorkersByGroup(group.id);
                for (WorkerUser workerUser : workers)
                    workerIds.add(workerUser.id);
                group.workerIds = workerIds;
                return group;
            }
            return null;
        }
    }

    public synchronized void replace(Tree tree) {
        trees.replace(tree);
    }

    /**
     * The code is matched against treeLabel; null when no tree carries that label.
     */
    public synchronized Tree getTreeForCode(String code) {
        return trees.get("treeLabel=?", code);
    }

    /**
     * Must be paired with commit on the same thread. The set* and add* methods that open their own
     * transactions run nested inside it.
     */
    public synchronized void beginTransaction() {
        ensureOpen();
        sqldb.beginTransaction();
    }

    /**
     * Marks the transaction opened by beginTransaction as successful and ends it, so its writes
     * are kept.
     */
    public synchronized void commit() {
        ensureOpen();
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    /**
     * Unlike most readers this is not synchronized. Each action gets quantifiersIds filled from
     * qaQuantifiers rows with its actionId.
     */
    public List<Action> getActions() {
        return CollectionUtils.transform(actions.getAll(), this::fillQuantifiers);
    }

    /**
     * Reopens through the helper when the handle was never set or has been closed;
     * getWritableDatabase then runs onOpen, which rebinds every Table.
     */
    private void ensureOpen() {
        if (sqldb == null || !sqldb.isOpen())
            sqldb = openHelper.getWritableDatabase();
    }

    /**
     * Returns -1 when no farmer is logged in.
     */
    public int getFarmerId() {
        return FarmWorkApplication.dsp.getInt(KEY_LOGGED_FARMER_ID, -1);
    }

    /**
     * The allow check must come first because its result decides whether the marker row is
     * written. Codes starting with "M" carry their credit after the M, up to the first underscore:
     * "M2.5_17" gives 2.5 and "M3" gives 3.0. A non-numeric part makes parseFloat throw. The scan
     * then goes into localScans. Only an ALLOW_NEW_SCAN result copies it into the marker table, so
     * a shared rescan adds no box credit.
     */
    public synchronized boolean insertIfNotExists(Scan scan) {
        ensureOpen();
        AllowType result = pallowed(scan.code, scan.scannerId, scan.type, scan.ts);
        if (result == AllowType.DONT_ALLOW)
            return false;
        if(scan.code.startsWith("M")){
            int firstIndex = scan.code.indexOf('_');
            if(firstIndex == -1){
                scan.credit = Float.parseFloat(scan.code.substring(1));
            }else{
                scan.credit = Float.parseFloat(scan.code.substring(1, firstIndex));
            }
        }
        if (localScans.insertIfNotExists(scan)) {
            if (result == AllowType.ALLOW_NEW_SCAN)
                boxAndPersonalMarkers.add(scan);

            String mode = FarmWorkApplication.getMode();

            // Sync counters are refreshed for every accepted scan except location codes in Per
            // Box, Personal or QS mode.
            if (!PatternHandler.isLocation(scan.code) ||
                    (!mode.equals("Per Box") && !mode.equals("Personal") &&
                            !mode.equals("QS"))){

                FarmWorkSyncOutWorker.updateSyncNumbers(FarmWorkApplication.dsp, this);
            }
            return true;
        }

        return false;
    }

    /**
     * Box-code properties written here are what getCode later returns to the allow checks.
     */
    public synchronized long replace(Code code) {
        ensureOpen();
        return codes.replace(code);
    }

    /**
     * The marker copy is updated first, when one exists, so that its syncTS stays in step with the
     * local row for the pickapp counts.
     */
    public synchronized long replace(Scan scan) {
        ensureOpen();
        boxAndPersonalMarkers.updateIfExists(scan);
        return localScans.replace(scan);
    }

    public synchronized long replace(SyncedScan scan) {
        ensureOpen();
        return globalScans.replace(scan);
    }

    /**
     * All local scans at or after historyTS, including refused ones.
     */
    public synchronized ArrayList<Scan> getAll(long historyTS) {
        ensureOpen();
        return localScans.getAll("ts>=?", historyTS);
    }

    /**
     * Joins non-refused local scans and server scans of type 0 since historyTS. The HashSet
     * collapses entries that Scan's equals and hashCode treat as equal, so a scan present both
     * locally and from the server can appear once.
     */
    public synchronized Collection<Scan> getScansKnownForFarmer(long historyTS) {
        ensureOpen();
        HashSet<Scan> res = new HashSet<>(localScans.getAll("syncTS!=-2 and ts>=? and type==0", historyTS));
        for(SyncedScan scan: globalScans.getAll("ts>=? and type==0", historyTS)){
            res.add(scan.toScan());
        }
        return new ArrayList<>(res);
    }

    /**
     * Counts local scans except those the server refused.
     */
    public synchronized long size() {
        ensureOpen();
        return localScans.size("syncTS!=-2");
    }

    /**
     * Wipes scan, QA, time, new-user and image data, but keeps codes, workers, groups, quantifier
     * definitions, actions, containers, trees and edit requests. The counters are refreshed
     * afterwards so the UI shows zero pending.
     */
    public synchronized void clear() {
        ensureOpen();
        localScans.clear();
        globalScans.clear();
        localQAs.clear();
        boxAndPersonalMarkers.clear();
        qaQuantifiersFloats.clear();
        times.clear();
        newUsers.clear();
        imageFiles.clear();

        FarmWorkSyncOutWorker.updateSyncNumbers(FarmWorkApplication.dsp, this);
    }

    /**
     * Replaces the whole worker table in one transaction while holding the userCredentials lock,
     * so no reader sees it half filled.
     */
    public synchronized void updateUserCredentialsTable(ArrayList<WorkerUser> workerUserArray) {
        ensureOpen();
        sqldb.beginTransaction();
        synchronized (userCredentials) {
            userCredentials.clear();
            userCredentials.addAll(new ArrayList<WorkerUser>(workerUserArray));
        }
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    /**
     * Returns null when no workers have been synced. The password is compared as its MD5 hash, and
     * the NOCASE collation makes the comparison ignore letter case. Any exception also ends in
     * null.
     */
    public synchronized WorkerUser getUser(String farmerId, String password) {
        ensureOpen();
        synchronized (userCredentials) {
            if (userCredentials.size() == 0)
                return null;
            try {
                return userCredentials.get("farmerId=? AND password=? COLLATE NOCASE LIMIT 1", farmerId, Utils.md5(password));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Throws UnsynchronizedException when the worker table is empty, so callers can tell "not
     * synced yet" from a wrong password. On a match the worker id and farmer id are stored in
     * Prefs. A farmerId that is not an integer makes parseInt throw; the catch then prints it and
     * the method returns false.
     */
    public synchronized boolean loginUser(final String farmerId, final String password) throws UnsynchronizedException {
        ensureOpen();
        synchronized (userCredentials) {
            if (userCredentials.size() == 0)
                throw new UnsynchronizedException();
            try {
                final WorkerUser workerUser = userCredentials.get("farmerId=? AND password=? COLLATE NOCASE LIMIT 1", farmerId, Utils.md5(password));

                final boolean res;
                if (workerUser == null)
                    res = false;
                else
                    res = true;

	            if (res) {
	            	Prefs.loggedUser.set(workerUser.id);
	            	Prefs.loggedFarmer.set(Integer.parseInt(farmerId));
	            }

                return res;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }


    /**
     * An empty or null id collection returns an empty list without a query. The ids are inlined by
     * collectionToSql, and only active workers (status=0) linked to the group are returned.
     */
    public synchronized List<WorkerUser> getWorkersByIdsInGroup(final int groupdId,
                                                                final Collection<Long> workerIds)
    {
        ensureOpen();
        synchronized (userCredentials) {
            if (CollectionUtils.isEmpty(workerIds))
                return Collections.emptyList();
            return userCredentials.getAll(
                    sqldb.rawQuery("select * from WorkerUser inner join worker_group on id=workerId where " +
                            "groupId=" + groupdId + " and " +
                            "status=0 and " +
                            "id in " + collectionToSql(workerIds), null)
            );
        }
    }

    /**
     * A null or empty ids list returns every active worker of the group; otherwise those ids are
     * left out through a NOT IN list.
     */
    public synchronized List<WorkerUser> getWorkersByGroupExcluding(int groupdId, List<Long> ids) {
        ensureOpen();
        synchronized (userCredentials) {
            if (CollectionUtils.isEmpty(ids)) {
                return userCredentials.getAll(
                        sqldb.rawQuery("select * from WorkerUser inner join worker_group on id=workerId where groupId=" + groupdId + " and status=0", null)
                );
            } else {
                return userCredentials.getAll(
                        sqldb.rawQuery("select * from WorkerUser inner join worker_group on id=workerId where groupId=" + groupdId + " and status=0 and id not in " + collectionToSql(ids), null)
                );
            }
        }
    }

    /**
     * All active workers of the group, with nothing excluded.
     */
    public synchronized List<WorkerUser> getWorkersByGroup(int groupdId) {
        return getWorkersByGroupExcluding(groupdId, null);
    }

    /**
     * Relies on the list's toString and strips its brackets: [3, 7, 12] becomes "(3, 7, 12)", and
     * an empty collection becomes "()".
     */
    private String collectionToSql(Collection<Long> c) {
        String str = new ArrayList<Long>(c).toString();
        return "(" + str.substring(1, str.length() - 1) + ")";

    }

    // Quotes a value as an SQL string literal, escaping embedded single quotes
    private static String quoted(String value) {
        // A null value becomes the text 'null'; for example x'y becomes 'x''y'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Only active workers (status=0).
     */
    public synchronized ArrayList<WorkerUser> getWorkerUsers() {
        ensureOpen();
        synchronized (userCredentials) {
            return userCredentials.getAll("status=0");
        }
    }

    /**
     * Runs one worker query per group to fill workerIds with that group's active workers, all
     * under the userCredentials lock.
     */
    public synchronized ArrayList<Group> getGroups() {
        synchronized (userCredentials) {
            ArrayList<Group> allGroups = groups.getAll();
            for (Group group : allGroups) {
                final ArrayList<Integer> workerIds = new ArrayList<>();
                List<WorkerUser> workers = getWorkersByGroup(group.id);
                for (WorkerUser workerUser : workers)
                    workerIds.add(workerUser.id);
                group.workerIds = workerIds;
            }
            return allGroups;
        }
    }

    /**
     * Each label is turned into a Code and written through replace inside one transaction. The
     * reset time becomes milliseconds of the day and SecondsToReset is scaled to milliseconds (30
     * becomes 30,000). A null SecondsToClose becomes -1, and an OwnerId of null, 0 or -1 is stored
     * as -1.
     */
    public synchronized void setBoxLabels(SyncResponse response) {
        ensureOpen();
        sqldb.beginTransaction();

        for (BoxLabel boxLabel : response.BoxLabelsArray) {
            Code code =
                    new Code(boxLabel.LabelText,
                            boxLabel.TimeToReset.millisOfDay().get(),
                            boxLabel.SecondsToReset * 1000,
                            boxLabel.ReusePolicy,
                            boxLabel.SecondsToClose == null ? -1L : boxLabel.SecondsToClose.longValue(),
                            (boxLabel.OwnerId == null || boxLabel.OwnerId == 0 || boxLabel.OwnerId == -1) ? -1 : boxLabel.OwnerId);
            replace(code);
        }

        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    /**
     * Deletes every group and every worker-group link (a where clause of "1" matches all rows),
     * then inserts the new groups and their links in the same transaction, so readers never see an
     * empty set.
     */
    public synchronized void setGroups(ArrayList<Group> groupsArray) {
        ensureOpen();
        sqldb.beginTransaction();
        synchronized (userCredentials) {
            sqldb.delete("groups", "1", null);
            sqldb.delete("worker_group", "1", null);
            for (Group group : groupsArray) {
                ContentValues values = new ContentValues();
                values.put("id", group.id);
                values.put("name", group.name);
                sqldb.insert("groups", null, values);
                for (Integer workerId : group.workerIds) {
                    ContentValues workerValues = new ContentValues();
                    workerValues.put("groupId", group.id);
                    workerValues.put("workerId", workerId);
                    sqldb.insert("worker_group", null, workerValues);
                }

            }
        }
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    /**
     * Inserts one link without checking for an existing one; getGroupsForWorker groups by groupId,
     * so a duplicate link does not show up twice there.
     */
    public synchronized void addWorkerToGroup(WorkerUser worker, Group group) {
        ensureOpen();
        ContentValues values = new ContentValues();
        values.put("groupId", group.id);
        values.put("workerId", worker.id);
        sqldb.insert("worker_group", null, values);
    }

    /**
     * The long id is narrowed to int and looked up through a WorkerUser probe that carries only
     * that id.
     */
    public synchronized WorkerUser getWorkerUser(long userId) {
        ensureOpen();
        return userCredentials.get(new WorkerUser((int) userId));
    }

    public synchronized WorkerUser getWorkerUserByDisplayId(final int displayId) {
        ensureOpen();
        return userCredentials.get("displayId=?", displayId);
    }

    public synchronized void addWorkerUsers(List<WorkerUser> workerUsers) {
        ensureOpen();
        sqldb.beginTransaction();
        userCredentials.addAll(workerUsers);
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    public synchronized Container getContainer(int typrId) {
        ensureOpen();
        return containers.get(new Container(typrId));
    }

    public synchronized ArrayList<Container> getContainers() {
        ensureOpen();
        return containers.getAll();
    }

    /**
     * Updates containers already present and adds the others, inside one transaction.
     */
    public synchronized void addOrUpdateIfExistContainers(final List<Container> containersToAddOrReplace) {
        ensureOpen();

        sqldb.beginTransaction();

        for (Container container : containersToAddOrReplace) {
            if (containers.contains(container))
                containers.updateIfExists(container);
            else
                containers.add(container);
        }

        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    /**
     * Reads the stored containers before the transaction, then removes every one that the given
     * list does not contain according to Container's equals.
     */
    public synchronized void removeExcludedContainers(final List<Container> all) {
        ensureOpen();

        final ArrayList<Container> containersInDB = containers.getAll();

        sqldb.beginTransaction();

        for (Container containerInDB : containersInDB)
            if (!all.contains(containerInDB))
                containers.remove(containerInDB);

        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    public synchronized void addContainers(List<Container> containers) {
        ensureOpen();
        sqldb.beginTransaction();
        this.containers.addAll(containers);
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }


    /**
     * Builds a ScanQA without the server. With users null the scans are the latest scan per worker
     * since the day of the code's latest scan; otherwise each listed worker's latest scan. A
     * worker is attached only for the regular policy, taken from the first scan in the list, which
     * from getMostRecentScans is the earliest one. afterTS is the earliest scan time, so scans at
     * 1000 and 800 give 800, and no scans give 0, which sets no lower bound. Location codes get no
     * QA; other codes reuse the latest QA since afterTS or get a new action-0 QA.
     */
    public synchronized ScanQA getOfflineScanQA(String code, List<WorkerUser> users) {
        ensureOpen();

        final ArrayList<Scan> scans;

        if (users == null)
            scans = getMostRecentScans(code);
        else {
            scans = new ArrayList<>();
            for (WorkerUser workerUser : users) {
                Scan scan = getMostRecentScan(code, workerUser.id);
                if (scan != null)
                    scans.add(scan);
            }
        }

        final int codeReusePolicy = getCodeReusePolicy(code);
        final WorkerUser worker;
        if (codeReusePolicy == CODE_REUSE_POLICY_REGULAR && scans.size() > 0)
            worker = getWorkerUser(scans.get(0).scannerId);
        else
            worker = null;

        long afterTS = 0;

        for (Scan scan : scans) {
            if (afterTS == 0 || afterTS > scan.ts)
                afterTS = scan.ts;
        }

        QA qa;

        if (PatternHandler.isLocation(code)){
            qa = null;
        } else {
            qa = getQAForCode(code, worker, afterTS);
            if (qa == null) {
                int actionId = 0;
                qa = createNewQA(code, worker, actionId);
            }
        }

        return new ScanQA(code, true, scans, qa, null, false, false);
    }

    /**
     * Picks the QA with the greatest ts at or after afterTS for the code. With a worker, QAs
     * stored with scannerId 0 also match, and the result's scannerId is then set to that worker.
     * The stored quantifier values are loaded into it.
     */
    private QA getQAForCode(String code, WorkerUser worker, long afterTS) {
        QA qa;
        int workerId = (worker == null)? 0 : worker.id;

        if (workerId == 0) {
            qa = localQAs.get(
                    "code=" + quoted(code) + " " +
                            "and ts=(SELECT MAX(ts) " +
                            "FROM " + localQAs.getTableName() + " " +
                            "WHERE code=" + quoted(code) + " and ts>=?) " +
                            "LIMIT 1", afterTS);

        } else {
            qa = localQAs.get(
                    "(scannerId=? or scannerId=0) and code=" + quoted(code) + " " +
                            "and ts=(SELECT MAX(ts) " +
                            "FROM " + localQAs.getTableName() + " " +
                            "WHERE (scannerId=? or scannerId=0) and code=" + quoted(code) + " and ts>=?) " +
                            "LIMIT 1", workerId, workerId, afterTS);
        }
        if (qa != null) {
            qa.scannerId = workerId;
            fillQAQuantifierValues(qa);
        }
        return qa;
    }

    /**
     * Counts the distinct timestamps among local QAs of the code, so QA rows sharing a ts count
     * once.
     */
    public long getLocalQaCount(String code) {
        return localQAs.countSubQuery(
                "SELECT DISTINCT ts FROM "+ localQAs +" WHERE code == ?",
                code);
    }

    /**
     * Replaces every quantifier definition, for all actions, in one transaction.
     */
    public synchronized void setQuantifiers(ArrayList<QAQuantifier> qaQuantifiersArray) {
        ensureOpen();
        sqldb.beginTransaction();
        qaQuantifiers.clear();
        qaQuantifiers.addAll(qaQuantifiersArray);
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    /**
     * The QA is only built in memory: authorId comes from the selected user and scannerId is 0
     * without a worker. Nothing is stored until insert is called.
     */
    public synchronized QA createNewQA(String code, WorkerUser worker, int actionId) {
        ensureOpen();
        QA qa = new QA();
        qa.actionId = actionId;
        qa.authorId = UserSelectionManager.getSelectedUserID();
        qa.scannerId = (worker == null) ? 0 : worker.id;
        qa.code = code;

        fillQAQuantifierMeta(qa, actionId);

        return qa;
    }

    /**
     * Result of the allow checks. ALLOW_NEW_SCAN also writes the marker copy, ALLOW_SHARED stores
     * the scan only in localScans, ALLOW_LOCATION is returned for location codes outside action
     * mode, and DONT_ALLOW rejects the scan.
     */
    private enum AllowType {
        DONT_ALLOW,
        ALLOW_NEW_SCAN,
        ALLOW_SHARED,
        ALLOW_LOCATION;
    }

    /**
     * Compares the latest non-refused type-0 local scan of the code with the latest server scan of
     * the code of any type; on equal ts the local one is returned.
     */
    private synchronized Scan getMostRecentScan(String code) {
        ensureOpen();
        Scan localScan = localScans.get(lastLocalScanSQL(code));
        SyncedScan syncedScan = globalScans.get(lastGlobalScanSQL(code));
        return recentOf(localScan, syncedScan);
    }

    /**
     * The later ts wins and on a tie scan1 is returned; when one side is null the other is
     * returned, and when both are null the result is null.
     */
    private Scan recentOf(Scan scan1, Scan scan2) {
        if (scan2 != null && scan1 != null) {
            if (scan1.ts < scan2.ts) {
                return scan2;
            } else {
                return scan1;
            }
        } else if (scan2 == null && scan1 == null) {
            return null;
        } else if (scan2 == null && scan1 != null) {
            return scan1;
        } else if (scan1 == null && scan2 != null) {
            return scan2;
        }
        return null;
    }

    /**
     * Same rule as the other overload, but a winning server scan is converted with toScan, and the
     * chosen side is logged.
     */
    private Scan recentOf(Scan scan1, SyncedScan scan2) {
        if (scan2 != null && scan1 != null) {
            if (scan1.ts < scan2.ts) {
                Log.log("global");
                return scan2.toScan();
            } else {
                Log.log("local");
                return scan1;
            }
        } else if (scan2 == null && scan1 == null) {
            Log.log("none");
            return null;
        } else if (scan2 == null && scan1 != null) {
            Log.log("local");
            return scan1;
        } else if (scan1 == null && scan2 != null) {
            Log.log("global");
            return scan2.toScan();
        }
        return null;
    }

    /**
     * Returns the app-wide instance held by FarmWorkApplication, reopened first if its handle was
     * closed.
     */
    public static FarmWorkDatabase getInstance() {
        FarmWorkApplication.farmWorkDatabase.ensureOpen();
        return FarmWorkApplication.farmWorkDatabase;
    }

    public synchronized void replace(WorkerUser users) {
        ensureOpen();
        synchronized (userCredentials) {
            userCredentials.replace(users);
        }
    }

    public synchronized void replace(QA qa) {
        ensureOpen();
        localQAs.replace(qa);
    }


    public synchronized ArrayList<Scan> getPendingScans() {
        ensureOpen();
        return localScans.getAll("syncTS=-1");
    }

    /**
     * Scans the server refused (SYNCED_WITH_ERROR) become pending again, so the next sync sends
     * them once more.
     */
    public synchronized void setAllFailedScansToPending() {
        ensureOpen();
        ContentValues values = new ContentValues();
        values.put("syncTS", NOT_SYNCED_YET);
        String[] failed = {String.valueOf(SYNCED_WITH_ERROR)};
        // Refused marker rows are reset as well, so the pickapp pending count includes them again.
        sqldb.update(localScans.getTableName(), values, "syncTS=?", failed);
        sqldb.update(boxAndPersonalMarkers.getTableName(), values, "syncTS=?", failed);
    }

    /**
     * Creates the schema for a database at version 0, migrates older versions step by step, and on
     * every open points sqldb and all Table objects at the live database.
     */
    private class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context) {
            super(context, "FarmWork", null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Assigned first because the Table.create calls below go through this handle.
            sqldb = db;
            sqldb.execSQL("PRAGMA foreign_keys=ON;");
            localScans.create(sqldb);
            userCredentials.create(sqldb);
            localQAs.create(sqldb);
            globalScans.create(sqldb);
            globalQAs.create(sqldb);
            // worker_group has no Table wrapper, so it is created with raw SQL; its foreign keys
            // point at groups and WorkerUser.
            sqldb.execSQL("create table worker_group (groupId INTEGER ,workerId INTEGER," +
                    "FOREIGN KEY (groupId) REFERENCES groups(id)," +
                    "FOREIGN KEY (workerId) REFERENCES WorkerUser(id)" +
                    ")");
            groups.create(db);
            codes.create(db);
            actions.create(db);
            boxAndPersonalMarkers.create(db);
            containers.create(sqldb);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            sqldb = db;
            localScans.setDatabse(db);
            userCredentials.setDatabse(db);
            localQAs.setDatabse(db);
            globalScans.setDatabse(db);
            globalQAs.setDatabse(db);
            groups.setDatabse(db);
            qaQuantifiers.setDatabse(db);
            qaQuantifiersFloats.setDatabse(db);
            codes.setDatabse(db);
            boxAndPersonalMarkers.setDatabse(db);
            actions.setDatabse(db);
            editWorkers.setDatabse(db);
            trees.setDatabse(db);
            times.setDatabse(db);
            newUsers.setDatabse(db);
            imageFiles.setDatabse(db);
            containers.setDatabse(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops the old server scan table so that the create below rebuilds it with the
            // current columns.
            if (oldVersion < 7 && newVersion >= 7) {
                try {
                    globalScans.drop(db);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            sqldb = db;
            sqldb.execSQL("PRAGMA foreign_keys=ON;");

            // These base tables are created on every upgrade, since a new file also arrives here
            // from version 1.
            localScans.create(sqldb);
            userCredentials.create(sqldb);
            globalScans.create(sqldb);

            if (oldVersion < 8 && newVersion >= 8) {
                try {
                    sqldb.execSQL("ALTER TABLE " + globalScans + " ADD treeLabel text default null");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            // Each step below sits in its own try so that one failing ALTER, for example a column
            // that already exists, does not stop the later steps.
            if (oldVersion == 1) {
                String USER_CREDENTIALS_TABLE_NAME = userCredentials.getTableName();
                try {
                    sqldb.execSQL("ALTER TABLE " + USER_CREDENTIALS_TABLE_NAME + " ADD status DEFAULT 0");

                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
            if (oldVersion < 4 && newVersion >= 4) {
                try {
                    sqldb.execSQL("ALTER TABLE " + globalScans + " ADD type DEFAULT 0");
                    sqldb.execSQL("ALTER TABLE " + localScans + " ADD type DEFAULT 0");
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
            // Splitting on commas yields six column definitions, each added to both QA tables. A
            // single try covers the loop, so the first failure skips the remaining columns.
            if (oldVersion < 5 && newVersion >= 5) {
                try {
                    String creationStr =
                            "percentageMechanicDefect real DEFAULT 0," +
                                    "percentageSize real DEFAULT 0," +
                                    "percentageSting real DEFAULT 0," +
                                    "percentageRotting real DEFAULT 0," +
                                    "percentageColors real DEFAULT 0," +
                                    "percentageBoxFilling real DEFAULT 0";

                    String[] creationCommands = creationStr.split(",");

                    for (String command : creationCommands) {
                        sqldb.execSQL("ALTER TABLE " + localQAs + " ADD " + command);
                        sqldb.execSQL("ALTER TABLE " + globalQAs + " ADD " + command);
                    }
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
            if (oldVersion < 6 && newVersion >= 6) {
                try {
                    groups.create(sqldb);
                    sqldb.execSQL("create table worker_group (groupId INTEGER ,workerId INTEGER," +
                            "FOREIGN KEY (groupId) REFERENCES groups(id)," +
                            "FOREIGN KEY (workerId) REFERENCES WorkerUser(id)" +
                            ")");
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }

            // The QA tables are dropped, then localQAs and both quantifier tables are created
            // fresh.
            if (oldVersion < 9 && newVersion >= 9) {
                try {
                    localQAs.drop(db);
                    globalQAs.drop(db);
                    localQAs.create(sqldb);
                    qaQuantifiers.create(sqldb);
                    qaQuantifiersFloats.create(sqldb);

                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }

            if (oldVersion < 10 && newVersion >= 10) {
                try {
                    sqldb.execSQL("ALTER TABLE " + localQAs + " ADD scannerId INTEGER default 0");
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }

            if (oldVersion < 11 && newVersion >= 11) {
                try {
                    codes.create(db);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }

            // Copies every existing local scan into the new marker table so that earlier box scans
            // keep counting.
            if (oldVersion < 12 && newVersion >= 12) {
                try {
                    boxAndPersonalMarkers.create(db);
                    boxAndPersonalMarkers.addAll(localScans.getAll());
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
            if (oldVersion < 16 && newVersion >= 16) {
                try {
                    localQAs.create(db);
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }

            if (oldVersion < 17 && newVersion >= 17) {
                try {
                    sqldb.execSQL("ALTER TABLE " + globalScans + " DROP PRIMARY KEY");

                    sqldb.execSQL("ALTER TABLE " + globalScans + " ADD PRIMARY KEY(code,scannerId,ts)");
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }

            if (oldVersion < 20 && newVersion >= 20) {
                try {
                    sqldb.execSQL("ALTER TABLE " + localQAs + " ADD actionId INTEGER default 0");
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
                try {
                    sqldb.execSQL("ALTER TABLE " + qaQuantifiers + " ADD actionId INTEGER default 0");
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }

            if (oldVersion < 20 && newVersion >= 20) {
                try {
                    sqldb.execSQL("ALTER TABLE " + localScans + " ADD treeLabel text");
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }

            if (oldVersion < 22 && newVersion >= 22) {
                try {
                    sqldb.execSQL("ALTER TABLE " + qaQuantifiers + " ADD qorder INTEGER");
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }

            if (oldVersion < 23 && newVersion >= 23) {
                actions.create(sqldb);
            }

            if (oldVersion < 24 && newVersion >= 24) {
                editWorkers.create(sqldb);
            }

            if (oldVersion < 25 && newVersion >= 25) {
                sqldb.execSQL("CREATE INDEX IF NOT EXISTS displayId_index ON " + userCredentials + " (displayId)");
            }

            if (oldVersion < 27 && newVersion >= 27) {
                trees.create(sqldb);
            }

            if (oldVersion < 28 && newVersion >= 28) {
                try {
                    sqldb.execSQL("ALTER TABLE " + actions + " ADD isShared INTEGER default 1");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 29 && newVersion >= 29) {
                try {
                    sqldb.execSQL("ALTER TABLE " + localScans + " ADD credit REAL default 1");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 30 && newVersion >= 30) {
                try {
                    sqldb.execSQL("ALTER TABLE " + boxAndPersonalMarkers + " ADD credit REAL default 1");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }



            if (oldVersion < 31 && newVersion >= 31) {
                try {
                    sqldb.execSQL("ALTER TABLE " + codes + " ADD secondsToClose INTEGER default -1");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            // After ownerId is added, the query looks for a stored code matching the LIKE pattern
            // whose ownerId is still -1. If one exists, the sync token is cleared and a sync-in is
            // started so the server sends the box labels again with owners.
            if (oldVersion < 32 && newVersion >= 32) {
                boolean box = false;
                try {
                    sqldb.execSQL("ALTER TABLE " + codes + " ADD ownerId INTEGER default -1");
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    Cursor res = sqldb.rawQuery("SELECT * FROM " + codes + " WHERE code LIKE '9___________' AND ownerId=-1 LIMIT 1", null);
                    box = res.getCount() == 0 ? false : true;
                    res.close();
                    if (box) {
                        Prefs.serverSyncToken.clear();
                        FarmWorkSyncInService.runNow();
                    }
                }
            }
            if (oldVersion < 33 && newVersion >= 33) {
                times.create(sqldb);
            }
            // The three time columns share one try, so a failure on the first skips the other two.
            if (oldVersion < 34 && newVersion >= 34) {
                newUsers.create(sqldb);

                try {
                    sqldb.execSQL("ALTER TABLE " + times + " ADD latitude REAL default 0");
                    sqldb.execSQL("ALTER TABLE " + times + " ADD longitude REAL default 0");
                    sqldb.execSQL("ALTER TABLE " + times + " ADD positionAccuracy REAL default 0");

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 35 && newVersion >= 35) {
                try {
                    sqldb.execSQL("ALTER TABLE " + times + " ADD locationCode TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 36 && newVersion >= 36) {
                try {
                    sqldb.execSQL("ALTER TABLE " + times + " ADD actionId INTEGER default -1");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 37 && newVersion >= 37) {
                try {
                    sqldb.execSQL("ALTER TABLE " + times + " ADD sectorId INTEGER default -1");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 38 && newVersion >= 38) {
                try {
                    sqldb.execSQL("ALTER TABLE " + localQAs + " ADD pictures TEXT");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (oldVersion < 39 && newVersion >= 39) {
                imageFiles.create(sqldb);
            }

            // Each of the three steps has its own try, so a container table that already exists
            // does not stop the scan columns from being added.
            if (oldVersion < 40 && newVersion >= 40) {
                try {
                    containers.create(sqldb);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                try {
                    sqldb.execSQL("ALTER TABLE " + localScans + " ADD containerTypeId INTEGER default 0");
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                try {
                    sqldb.execSQL("ALTER TABLE " + boxAndPersonalMarkers + " ADD containerTypeId INTEGER default 0");
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pending QAs (syncTS=-1) are returned with their stored quantifier values attached for
     * upload.
     */
    public synchronized ArrayList<QA> getPendingQAs() {
        ensureOpen();
        ArrayList<QA> pendingQAs = localQAs.getAll("syncTS=-1");
        for (QA qa : pendingQAs) {
            fillQAQuantifierValues(qa);
        }
        return pendingQAs;
    }

    /**
     * Appends to qa.quantifiers the definitions of the QA's action in qorder, each carrying its
     * stored value when one exists. Non-zero actions also get a SCORE quantifier with id 1 and
     * range 0 to 100. For action 0, a UNITS quantifier with id -2 and range 1 to 150 is added when
     * the preference is on. Values are matched by qa.id, so the QA must already be stored.
     */
    private void fillQAQuantifierValues(QA qa) {
        int currentActionId = qa.actionId;

        ArrayList<QAQuantifier> quantifiers = qaQuantifiers.getAll("actionId=" + currentActionId + " order by qorder");
        for (QAQuantifier qaQuantifier : quantifiers) {
            QAQuantifierFloat qaQuantifierFloat = qaQuantifiersFloats.get("qa_id=? and quantifier_id=?", qa.id, qaQuantifier.id);
            if (qaQuantifierFloat != null) {
                qaQuantifier.value = qaQuantifierFloat.value;
            }
            qa.quantifiers.add(qaQuantifier);
        }

        if (qa.actionId != 0) {
            QAQuantifier qaQuantifier = new QAQuantifier(1, qa.actionId, "SCORE", "SCORE", false, false, null, 0.0f, 100.0f, 0);
            QAQuantifierFloat qaQuantifierFloat = qaQuantifiersFloats.get("qa_id=? and quantifier_id=?", qa.id, qaQuantifier.id);
            if (qaQuantifierFloat != null) {
                qaQuantifier.value = qaQuantifierFloat.value;
            }
            qa.quantifiers.add(qaQuantifier);

        }

        if (Prefs.isUnitsQAQuantifierActive() && qa.actionId == 0) {
            QAQuantifier qaQuantifier = new QAQuantifier(-2, 0, "UNITS", "NUMERIC", true, false, null, 1.0f, 150.0f, 0);
            QAQuantifierFloat qaQuantifierFloat = qaQuantifiersFloats.get("qa_id=? and quantifier_id=?", qa.id, qaQuantifier.id);
            if (qaQuantifierFloat != null) {
                qaQuantifier.value = qaQuantifierFloat.value;
            }
            qa.quantifiers.add(qaQuantifier);

        }
    }

    /**
     * Sets up the quantifiers of a new QA. In QC mode a non-zero action gets only a SCORE
     * quantifier. Otherwise a location code gets none and returns early, before UNITS, and any
     * other code gets its action's definitions in qorder. UNITS is added only in QS mode for
     * action 0 with the preference on, a stricter rule than the one fillQAQuantifierValues
     * applies.
     */
    private void fillQAQuantifierMeta(QA qa, int actionId) {
        if (FarmWorkApplication.isQCMode() && actionId != 0) {
            qa.quantifiers = new ArrayList<>();
            qa.quantifiers.add(new QAQuantifier(1, actionId, "SCORE", "SCORE", false, false, null, 0.0f, 100.0f, 0));
        } else {
            if (PatternHandler.isLocation(qa.code)){
                return;
            }
            ArrayList<QAQuantifier> quantifiers = qaQuantifiers.getAll("actionId=" + actionId + " order by qorder");
            qa.quantifiers.addAll(quantifiers);
        }
        if (Prefs.isUnitsQAQuantifierActive() && FarmWorkApplication.isQSMode() && actionId == 0) {
            qa.quantifiers.add(new QAQuantifier(-2, 0, "UNITS", "NUMERIC", true, false, null, 1.0f, 150.0f, 0));

        }
    }

    /**
     * Definitions for the action currently selected in the app, with default values applied.
     */
    public synchronized ArrayList<QAQuantifier> getQuantifiers() {
        ensureOpen();
        int currentActionId = FarmWorkApplication.getCurrentActionId();
        return setDefaults(qaQuantifiers.getAll("actionId=" + currentActionId + " order by qorder"));
    }

    /**
     * Changes the objects in place: those flagged isDefault get value set to defaultValue, and the
     * same list is returned.
     */
    private ArrayList<QAQuantifier> setDefaults(ArrayList<QAQuantifier> quantifiers) {
        for (QAQuantifier quantifier : quantifiers) {
            if (quantifier.isDefault) {
                quantifier.value = quantifier.defaultValue;
            }
        }
        return quantifiers;
    }

    /**
     * The ids are inlined from the list's toString, so [4, 9] gives "id in (4, 9)". The action id
     * is bound as a parameter.
     */
    public synchronized ArrayList<QAQuantifier> getQuantifiers(int actionId, List<Integer> ids) {
        ensureOpen();
        String idsString = ids.toString();

        String args = "actionId=? and id in (" + idsString.substring(1, idsString.length() - 1) + ") order by qorder";
        return setDefaults(qaQuantifiers.getAll(args, actionId));
    }

    /**
     * True for every result except DONT_ALLOW, so shared and location results count as allowed.
     */
    public synchronized boolean allowed(String code, int workerUserId, int scanType, long scanTs) {
        return pallowed(code, workerUserId, scanType, scanTs) != AllowType.DONT_ALLOW;
    }

    /**
     * A null or empty code is reported and rejected. Location codes skip the reuse checks: in
     * action mode they follow the action rules, otherwise they are allowed. All other codes go
     * through allowedInternal with the scanning worker.
     */
    private AllowType pallowed(String code, int workerUserId, int scanType, long scanTs) {
        if (code == null || code.isEmpty()) {
            ErrorReportUtil.report(new Throwable("tried to add empty code " + code));
            return AllowType.DONT_ALLOW;
        }


        if (PatternHandler.isLocation(code)) {

            if (FarmWorkApplication.isActionMode()) {
                return _actionAllowed(code, scanType, scanTs);
            }
            return AllowType.ALLOW_LOCATION;
        }

        return allowedInternal(code, workerUserId, scanTs);
    }

    /**
     * The window starts at the farmer's local midnight before now. Some farmer ids widen it by
     * three days and others by one, so midnight T becomes T minus 259,200,000 ms for the first
     * set. With no non-refused local scan of this code and type in the window the scan is new. A
     * stored scan with the same ts counts as the same scan and is shared. A few farmer ids, some
     * only in or outside DEBUG builds, are always allowed. Otherwise the scan is rejected.
     */
    private AllowType _actionAllowed(String code, int scanType, long scanTs) {

        int scannedFarmerId = FarmWorkDatabase.getInstance().getFarmerId();

        long fromTS = Utils.getMidnightBefore(System.currentTimeMillis(), FarmerDefaults.get().timeZone);

        if (scannedFarmerId == 292 ||
                scannedFarmerId == 15 ||
                scannedFarmerId == 39 ||
                scannedFarmerId == 486 ||
                scannedFarmerId == 115 ||
                scannedFarmerId == 24) {

            fromTS -= 3 * DAY;
        } else if (scannedFarmerId == 462 || scannedFarmerId == 472 || scannedFarmerId == 470 || scannedFarmerId == 494
                || scannedFarmerId == 471 || scannedFarmerId == 469 || scannedFarmerId == 448 || scannedFarmerId == 322) {

            fromTS -= DAY;
        }

        String args = lastLocalScanSQL(code, scanType, fromTS);

        Scan scan = localScans.get(args);
        if (scan == null) {
            return AllowType.ALLOW_NEW_SCAN;
        }

        //allow overwrite of the scan
        if (scan.ts == scanTs) {
            return AllowType.ALLOW_SHARED;
        }

        if (scannedFarmerId == 8 && FarmWorkApplication.DEBUG ||
                scannedFarmerId == 431 ||
                scannedFarmerId == 2) {
            return AllowType.ALLOW_NEW_SCAN;
        }

        if ((scannedFarmerId == 6 && !FarmWorkApplication.DEBUG ||
                scannedFarmerId == 23 && !FarmWorkApplication.DEBUG ||
                scannedFarmerId == 17 && !FarmWorkApplication.DEBUG ||
                scannedFarmerId == 59 && !FarmWorkApplication.DEBUG ||
                scannedFarmerId == 58 && !FarmWorkApplication.DEBUG

        )) {

            return AllowType.ALLOW_NEW_SCAN;
        }

        return AllowType.DONT_ALLOW;
    }

    /**
     * Accepts only a new or shared result from the action rules, without the location check that
     * pallowed performs.
     */
    public synchronized boolean actionAllowed(String code, int scanType, long scanTs) {
        AllowType allowType = _actionAllowed(code, scanType, scanTs);

        return allowType == AllowType.ALLOW_NEW_SCAN || allowType == AllowType.ALLOW_SHARED;

    }

    /**
     * Shared policy: the worker's own latest scan must satisfy Code.allowed against the new time,
     * and the code's latest scan by anyone then decides between a new box and a shared rescan.
     * One-time shared: the first scan ever opens the group, and a later worker may join once. The
     * group is closed to a worker who already scanned it, or once secondsToClose has passed. With
     * the first scan at 0 and secondsToClose 600, a scan at 700,000 ms (700 s) is rejected and one
     * at 500,000 ms is shared. Any other policy allows only a new box.
     */
    private AllowType allowedInternal(String code, int workerUserId, long scanTs) {
        final Code codeProperties = getCode(code);
        if (codeProperties == null) {
            ErrorReportUtil.report(new Throwable("code props were not found " + code));
            return AllowType.DONT_ALLOW;
        }

        if (codeProperties.reusePolicy == CODE_REUSE_POLICY_SHARED) {

            Scan scanForWorker = getMostRecentScan(code, workerUserId);

            boolean allowToRescan = true;
            boolean allowNewBox = false;

            if (scanForWorker != null) {
                if (!codeProperties.allowed(scanForWorker.ts, scanTs))
                    allowToRescan = false;
            }
            if (allowToRescan)
                allowNewBox = allowedNewBoxInternal(codeProperties, scanTs);

            return allowToRescan ? (allowNewBox ? AllowType.ALLOW_NEW_SCAN : AllowType.ALLOW_SHARED) : AllowType.DONT_ALLOW;

        } else if (codeProperties.reusePolicy == CODE_REUSE_POLICY_ONE_TIME_SHARED) {

            Scan scanForWorker = getMostRecentScan(code, workerUserId);

            boolean allowToRescanOnceForWorker = false;
            boolean allowNewBox = true;
            boolean kupcaClosed = false;

            Scan firstScanToDetermineKupca = getFirstScan(code);

            if (firstScanToDetermineKupca == null)
                allowToRescanOnceForWorker = true;
            else {
                if (scanForWorker != null)
                    kupcaClosed = true;
                else if (codeProperties.secondsToClose != -1 && (scanTs - firstScanToDetermineKupca.ts) / 1000 > codeProperties.secondsToClose)
                    kupcaClosed = true;
                else
                    kupcaClosed = false;
            }

            if (kupcaClosed)
                allowToRescanOnceForWorker = false;
            else
                allowToRescanOnceForWorker = true;

            if (allowToRescanOnceForWorker)
                allowNewBox = firstScanToDetermineKupca == null;
            else
                allowNewBox = false;

            return allowToRescanOnceForWorker ? (allowNewBox ? AllowType.ALLOW_NEW_SCAN : AllowType.ALLOW_SHARED) : AllowType.DONT_ALLOW;

        } else {
            boolean allowNewBox = allowedNewBoxInternal(codeProperties, scanTs);
            return allowNewBox ? AllowType.ALLOW_NEW_SCAN : AllowType.DONT_ALLOW;
        }
    }

    /**
     * Earliest type-0 scan of the code, local (non-refused) or from the server; on equal ts the
     * server scan is returned.
     */
    private Scan getFirstScan(String code) {
        Scan localScan = localScans.get(firstLocalScanSQL(code, 0));
        SyncedScan globalScan = globalScans.get(firstGlobalScanSQL(code, 0));

        if (globalScan == null)
            return localScan;
        else if (localScan != null && localScan.ts < globalScan.ts)
            return localScan;
        else
            return globalScan.toScan();
    }

    /**
     * With no earlier scan of the code a new box is always allowed; otherwise Code.allowed
     * compares that scan's time with the new one.
     */
    private boolean allowedNewBoxInternal(Code codeProperties, long newScanTS) {
        Scan scan = getMostRecentScan(codeProperties.code);
        return scan == null || codeProperties.allowed(scan.ts, newScanTS);
    }

    /**
     * Codes starting with "1" and codes with either shared policy pass. Any other code passes only
     * if a new box may be opened now.
     */
    public synchronized boolean allowedForQS(String code) {
        if (code == null || code.isEmpty()) {
            ErrorReportUtil.report(new Throwable("tried to add empty code " + code));
            return false;
        }

        if(code.startsWith("1")){
            return true;
        }

        final Code codeProperties = getCode(code);

        if (codeProperties.reusePolicy == CODE_REUSE_POLICY_SHARED || codeProperties.reusePolicy == CODE_REUSE_POLICY_ONE_TIME_SHARED) {
            return true;
        } else {
            long now = System.currentTimeMillis();
            return allowedNewBoxInternal(codeProperties, now);
        }
    }

    /**
     * Never returns null: an unknown code gets a default Code built from the text alone, so the
     * allow checks still have a policy to apply.
     */
    private synchronized Code getCode(String code) {
        ensureOpen();

        final Code codeProperties = codes.get("code=?", code);
        if (codeProperties == null) {
            Log.log("Code not found so created");
            return new Code(code);
        }
        Log.log(new Gson().toJson(codeProperties));
        return codeProperties;
    }

    /**
     * Codes starting with "S" and null return null without a lookup; unlike getCode, an unknown
     * code also yields null.
     */
    public synchronized Code getCodeOrNull(final String code) {
        ensureOpen();
        if (code == null || code.startsWith("S")) {
            return null;
        }

        final Code codeProperties = codes.get("code=?", code);
        return codeProperties;
    }

    /**
     * Unknown codes report the policy of the default Code that getCode builds.
     */
    public synchronized int getCodeReusePolicy(String code) {
        return getCode(code).reusePolicy;
    }

    /**
     * A refused local scan does not count; any server scan of the code does.
     */
    public synchronized boolean existsScan(String code) {
        boolean existsLocal = localScans.get("code=? and syncTS<>-2 limit 1", code) != null;
        if (existsLocal) {
            return true;
        }

        return globalScans.get("code=? limit 1", code) != null;
    }

    /**
     * Window start is the farmer's midnight before the code's latest scan, so a latest scan at
     * 14:00 on day D gathers every scan since 00:00 on D. Server scans are merged first, then
     * local ones, keeping one latest scan per worker; on equal ts the entry already in the map,
     * often the server one, stays. The result is sorted from oldest to newest.
     */
    private ArrayList<Scan> getMostRecentScans(String code) {
        final ArrayList<Scan> ret = new ArrayList<Scan>();
        final Scan mostRecentscan = getMostRecentScan(code);

        if (mostRecentscan == null) {
            return ret;
        }

        long lastScanTS = Utils.getMidnightBefore(mostRecentscan.ts, FarmerDefaults.get().timeZone);
        HashMap<Integer, Scan> mostRecentScanForWorkerIds = new HashMap<>();

        ArrayList<SyncedScan> recentGlobalScans = globalScans.getAll(lastGlobalScansAfterSQL(code, lastScanTS));
        ArrayList<Scan> recentLocalScans = localScans.getAll(lastLocalScansAfterSQL(code, lastScanTS));

        Integer workerId;
        Scan newRecentScan;
        Scan currentRecentScan;
        Scan localRecentScan;
        Scan globalRecentScan;

        for (SyncedScan syncedScan : recentGlobalScans) {
            globalRecentScan = syncedScan.toScan();
            workerId = globalRecentScan.scannerId;

            currentRecentScan = mostRecentScanForWorkerIds.get(workerId);
            newRecentScan = recentOf(currentRecentScan, globalRecentScan);
            mostRecentScanForWorkerIds.put(workerId, newRecentScan);
        }

        for (Scan localScan : recentLocalScans) {
            localRecentScan = localScan;
            workerId = localRecentScan.scannerId;

            currentRecentScan = mostRecentScanForWorkerIds.get(workerId);
            newRecentScan = recentOf(currentRecentScan, localRecentScan);
            mostRecentScanForWorkerIds.put(workerId, newRecentScan);
        }

        ArrayList<Scan> all = new ArrayList<>(mostRecentScanForWorkerIds.values());

        Collections.sort(all, (scan1, scan2) -> Long.compare(scan1.ts, scan2.ts));
        return all;
    }

    /**
     * Latest non-refused type-0 local scan by this worker against the latest server scan by this
     * worker; on equal ts the local one is returned.
     */
    private Scan getMostRecentScan(String code, int workerUserId) {
        Scan localScan = localScans.get(lastLocalScanForWorkerSQL(code, workerUserId));
        SyncedScan globalScan = globalScans.get(lastGlobalScanForWorkerSQL(code, workerUserId));
        return recentOf(localScan, globalScan);
    }

    /**
     * Non-refused local scans of the code at or after the given time, of any type.
     */
    private String lastLocalScansAfterSQL(String code, long lastScanTS) {
        return "code=" + quoted(code) + " " +
                "and syncTS<>-2 " +
                "and ts>=" + lastScanTS;
    }

    private String lastGlobalScansAfterSQL(String code, long lastScanTS) {
        return "code=" + quoted(code) + " " +
                "and ts>=" + lastScanTS;
    }

    private String lastGlobalScanSQL(String code) {
        return "code=" + quoted(code) + " " +
                "and ts=(SELECT MAX(ts) " +
                "FROM " + globalScans + " " +
                "WHERE code=" + quoted(code) + ") " +
                "limit 1";
    }

    /**
     * Latest local scan by one worker for one type, refused rows excluded in both the outer and
     * the inner query so a refused scan with the greatest ts is not chosen.
     */
    private String lastLocalScanForWorkerSQL(String code, int workerId, int type) {
        return "type=" + type + " and code=" + quoted(code) + " " +
                "and scannerId=" + workerId + " " +
                "and syncTS<>-2 " +
                "and ts=(SELECT MAX(ts) " +
                "FROM " + localScans + " " +
                "WHERE code=" + quoted(code) + " " +
                "and type=" + type + " " +
                "and syncTS<>-2 " +
                "and scannerId=" + workerId + " " +
                ") limit 1 ";
    }

    private String lastLocalScanForWorkerSQL(String code, int workerId) {
        return lastLocalScanForWorkerSQL(code, workerId, 0);
    }

    /**
     * Latest non-refused local scan of the code for one type, from any worker.
     */
    private String lastLocalScanSQL(String code, int type) {
        return "type=" + type + " and code=" + quoted(code) + " " +
                "and syncTS<>-2 " +
                "and ts=(SELECT MAX(ts) " +
                "FROM " + localScans + " " +
                "WHERE code=" + quoted(code) + " " +
                "and type=" + type + " " +
                "and syncTS<>-2 " +
                ") limit 1";
    }

    /**
     * Earliest non-refused local scan of the code for one type.
     */
    private String firstLocalScanSQL(String code, int type) {
        return "type=" + type + " and code=" + quoted(code) + " " +
                "and syncTS<>-2 " +
                "and ts=(SELECT MIN(ts) " +
                "FROM " + localScans + " " +
                "WHERE code=" + quoted(code) + " " +
                "and type=" + type + " " +
                "and syncTS<>-2 " +
                ") limit 1";
    }

    /**
     * Earliest server scan of the code for one type.
     */
    private String firstGlobalScanSQL(String code, int type) {
        return "code=" + quoted(code) + " and type=" + type + " " +
                "and ts=(SELECT MIN(ts) " +
                "FROM " + globalScans + " " +
                "WHERE code=" + quoted(code) + " " +
                "and type=" + type + " " +
                ") limit 1";
    }

    /**
     * One non-refused scan of the type at or after fromTS. There is no ORDER BY, so SQLite decides
     * which matching row comes back.
     */
    private String lastLocalScanSQL(String code, int type, long fromTS) {
        return "type=" + type + " and code=" + quoted(code) + " " +
                "and syncTS<>-2 " +
                "and ts>=" + fromTS + " " +
                "limit 1";
    }

    private String lastLocalScanSQL(String code) {
        return lastLocalScanSQL(code, 0);
    }

    /**
     * Latest server scan of the code by one worker, of any type.
     */
    private String lastGlobalScanForWorkerSQL(String code, int workerUserId) {
        return "code=" + quoted(code) + " " +
                "and scannerId=" + workerUserId + " " +
                "and ts=(SELECT MAX(ts) " +
                "FROM " + globalScans + " " +
                "WHERE code=" + quoted(code) + " " +
                "and scannerId=" + workerUserId + " " +
                ") limit 1";
    }

    /**
     * Writes each definition through replace in one transaction; definitions not in the list stay.
     */
    public synchronized void updateQuantifiers(ArrayList<QAQuantifier> qaQuantifiersArray) {
        ensureOpen();
        sqldb.beginTransaction();
        for (QAQuantifier qaQuantifier : qaQuantifiersArray) {
            qaQuantifiers.replace(qaQuantifier);
        }
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    /**
     * Removes only the action-0 definitions, the set used by plain QA.
     */
    public synchronized void deleteFarmerQuantifiers() {
        ensureOpen();
        sqldb.beginTransaction();
        qaQuantifiers.removeAll("actionId=0");
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    /**
     * Removes the definitions of every non-zero action.
     */
    public synchronized void deleteActionQuantifiers() {
        ensureOpen();
        sqldb.beginTransaction();
        qaQuantifiers.removeAll("actionId<>0");
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    /**
     * Action 0 maps to the built-in Action.PICK constant without a query; an unknown id returns
     * null.
     */
    public synchronized Action getAction(int actionId) {
        if (actionId == 0)
            return Action.PICK;

        Action action = actions.get("actionId=" + actionId);

        return fillQuantifiers(action);
    }

    /**
     * Null passes through. Otherwise the ids of the action's quantifier definitions are stored on
     * it as ints.
     */
    private Action fillQuantifiers(final Action action) {
        if (action == null)
            return null;
        final List<QAQuantifier> quantifierList = qaQuantifiers.getAll("actionId=?", action.actionId);
        action.quantifiersIds = CollectionUtils.transform(quantifierList, quantifier -> (int) quantifier.id);

        return action;
    }

    /**
     * Replaces every action in one transaction.
     */
    public synchronized void setActions(ArrayList<Action> allActions) {
        ensureOpen();
        sqldb.beginTransaction();
        actions.clear();
        actions.addAll(allActions);
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    /**
     * Trees from the server are converted and written through replace in one transaction.
     */
    public synchronized void setTrees(SyncResponse res) {
        ensureOpen();
        sqldb.beginTransaction();

        for (com.pelnotia.fwms.webservice.Tree tree : res.TreesArray) {
            Tree toAdd = Tree.from(tree);
            replace(toAdd);
        }
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    /**
     * These three methods differ only in which array of the response they store; all of them land
     * in globalScans.
     */
    public synchronized void setBoxScans(SyncResponse res) {
        ensureOpen();
        sqldb.beginTransaction();

        for (WorkerLabels workerLabels : res.BoxScansArray) {
            SyncedScan syncedScan = FarmWorkWebService.toSyncedScan(workerLabels);
            replace(syncedScan);
        }
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    public synchronized void setBeresheetScans(SyncResponse res) {
        ensureOpen();
        sqldb.beginTransaction();

        for (WorkerLabels workerLabels : res.BeresheetScansArray) {
            SyncedScan syncedScan = FarmWorkWebService.toSyncedScan(workerLabels);
            replace(syncedScan);
        }
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    public synchronized void setScans(SyncResponse res) {
        ensureOpen();
        sqldb.beginTransaction();

        for (WorkerLabels workerLabels : res.ScansArray) {
            SyncedScan syncedScan = FarmWorkWebService.toSyncedScan(workerLabels);
            replace(syncedScan);
        }
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    /**
     * Workers are written through replace, so workers missing from the response stay, unlike
     * updateUserCredentialsTable, which clears the table first.
     */
    public synchronized void setWorkerUsers(SyncResponse res) {
        ensureOpen();
        sqldb.beginTransaction();

        for (com.pelnotia.fwms.webservice.WorkerUser workerUser : res.WorkerUserArray) {
            WorkerUser user =
                    new WorkerUser(
                            workerUser.id,
                            workerUser.farmerId,
                            workerUser.displayId,
                            workerUser.firstname,
                            workerUser.lastname,
                            workerUser.canUserFAManagerMode,
                            workerUser.password,
                            workerUser.status);
            replace(user);
        }
        sqldb.setTransactionSuccessful();
        sqldb.endTransaction();
    }

    /**
     * Queues the rename for upload and applies it locally at once. The worker's existing group
     * links are deleted before the new link is inserted, so the worker ends up in the given group
     * only.
     */
    public synchronized void addEditNameRequest(WorkerUser user, String firstName, String lastName, long groupId) {
        ensureOpen();
        final WorkerUser modifiedWorkerUser = user.cloneReplacingName(firstName, lastName);

        editWorkers.add(new EditWorkerRequest(modifiedWorkerUser.id, groupId, firstName, lastName));

        userCredentials.replace(modifiedWorkerUser);
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("workerId", modifiedWorkerUser.id);
        sqldb.delete("worker_group", "workerId=" + modifiedWorkerUser.id, null);
        sqldb.insert("worker_group", null, values);
    }

    public synchronized void removeEditNameRequest(int reqId) {
        ensureOpen();
        editWorkers.remove("reqId=" + reqId);
    }

    public synchronized ArrayList<EditWorkerRequest> getEditWorkerRequests() {
        ensureOpen();
        return editWorkers.getAll();
    }

    public synchronized void addNewUser(NewUser newUser) {
        ensureOpen();
        newUsers.add(newUser);
    }

    /**
     * New users still waiting for upload (syncTimeStamp=-1).
     */
    public synchronized ArrayList<NewUser> getPendingNewUser() {
        ensureOpen();
        return newUsers.getAll("syncTimeStamp=-1");
    }

    public synchronized void replace(NewUser user) {
        ensureOpen();
        newUsers.replace(user);
    }


    /**
     * Counters are refreshed because the stored time record adds to the pending work.
     */
    public synchronized void add(Time scannedTime) {
        ensureOpen();
        times.add(scannedTime);
        FarmWorkSyncOutWorker.updateSyncNumbers(FarmWorkApplication.dsp, this);
    }

    public synchronized ArrayList<Time> getPendingTimes() {
        ensureOpen();
        return times.getAll("syncTimeStamp=-1");
    }

    public synchronized long replace(Time time) {
        ensureOpen();
        return times.replace(time);
    }

    /**
     * Workers with an uploaded time record (syncTimeStamp > 0) at or after the value from
     * Utils.getTonight; the set drops duplicate ids.
     */
    public synchronized Set<Long> getWorkersActiveTodayIds() {
        ensureOpen();

        long midnight = Utils.getTonight(FarmerDefaults.get().timeZone);
        List<Time> lstModeScans = times.query(
                "SELECT * FROM " + times + " WHERE timeStamp >= ? AND syncTimeStamp > 0",
                String.valueOf(midnight)
        );

        List<Long> workedToday = CollectionUtils.transform(lstModeScans, time -> time.workerId);

        return new HashSet<>(workedToday);
    }

    /**
     * Same filter as getWorkersActiveTodayIds, limited to time records of type 0.
     */
    public synchronized Set<Long>   getWorkersScannedTimeTodayIds() {
        ensureOpen();

        long midnight = Utils.getTonight(FarmerDefaults.get().timeZone);
        List<Time> lstModeScans = times.query(
                "SELECT * FROM " + times + " WHERE timeStamp >= ? AND syncTimeStamp > 0 and type = 0",
                String.valueOf(midnight)
        );

        List<Long> workedToday = CollectionUtils.transform(lstModeScans, time -> time.workerId);
        return new HashSet<>(workedToday);
    }

    /**
     * Counts distinct worker ids with the same filter as getWorkersActiveTodayIds, done in SQL.
     */
    public synchronized long getWorkersActiveTodayCount() {
        ensureOpen();

        long midnight = Utils.getTonight(FarmerDefaults.get().timeZone);
        long count = times.countSubQuery(
                "SELECT DISTINCT workerId FROM " + times + " WHERE timeStamp >= ? AND syncTimeStamp > 0",
                String.valueOf(midnight)
        );

        return count;
    }

    public synchronized Set<Long> getWorkersWithPendingTimes() {
        List<Long> workerIds = CollectionUtils.transform(getPendingTimes(), time -> time.workerId);
        return new HashSet<>(workerIds);
    }

    /**
     * Not synchronized; true when any time record is still pending.
     */
    public boolean isWorkersPending() {
        ensureOpen();
        return times.countWhere("syncTimeStamp == -1") != 0;
    }


    /**
     * Only the path is stored; the file itself is not read.
     */
    public synchronized void addImage(File file) {
        ensureOpen();
        imageFiles.add(new ImageFile(file.getPath()));
    }

    /**
     * Every stored path counts as pending until removeImage deletes it.
     */
    public synchronized ArrayList<File> getPendingImageFiles() {
        ensureOpen();
        final ArrayList<File> images = new ArrayList<>();
        final ArrayList<ImageFile> imagesDB = imageFiles.getAll();
        for (ImageFile imageFile : imagesDB)
            images.add(new File(imageFile.filePath));
        return images;
    }

    /**
     * Matches by exact path text and removes only the first matching row.
     */
    public synchronized void removeImage(File file) {
        ensureOpen();
        for (ImageFile imageFile : imageFiles.getAll()) {
            if (file.getPath().equals(imageFile.filePath)) {
                imageFiles.remove(imageFile);
                break;
            }
        }
    }


    /**
     * Runs at most once every 12 hours, tracked through Expireable in dsp. Pending local scans
     * (syncTS -1) are never trimmed; other rows survive only if their ts is among the newest
     * million timestamps, so rows sharing a ts are kept or dropped together. Every non-pending QA
     * is then deleted, with its stored values. The QAs are read before deletion so their ids are
     * still known.
     */
    private synchronized void removeOldData() {
        Expireable e = new Expireable(KEY_LAST_REMOVE_OLD_DATA, 12 * 60 * 60 * 1000);
        if (!e.hasExpired(FarmWorkApplication.dsp))
            return;
        e.reset(FarmWorkApplication.dsp);

        ensureOpen();
        if (localScans.size() > MAXIMAL_NUM_OF_RECORDS) {
            localScans.execute(
                    "delete from " + localScans + " where syncTS<>-1 and ts NOT IN (SELECT ts from " + localScans + " order by ts desc limit " + MAXIMAL_NUM_OF_RECORDS + ")"
            );
        }

        if (globalScans.size() > MAXIMAL_NUM_OF_RECORDS) {
            globalScans.execute(
                    "delete from " + globalScans + " where ts NOT IN (SELECT ts from " + globalScans + " order by ts desc limit " + MAXIMAL_NUM_OF_RECORDS + ")"
            );
        }

        ArrayList<QA> qas = localQAs.getAll("syncTS<>-1");

        localQAs.removeAll("syncTS<>-1");

        for (QA qa : qas) {
            qaQuantifiersFloats.removeAll("qa_id=?", qa.id);
        }

        FarmWorkSyncOutWorker.updateSyncNumbers(FarmWorkApplication.dsp, this);
    }

    /**
     * The local row is removed first and outside the try. Its marker copy, the pending QAs of the
     * same code recorded after this scan, their stored values and any pending delivery-note entry
     * are removed next; an exception there is swallowed so the counters are still refreshed.
     */
    public synchronized void remove(final Scan scan) {

        localScans.remove(scan);

        try {
            //Remove Box marker if exists
            boxAndPersonalMarkers.remove(scan);
            //and remove also all pending qas corresponding to this scan
            ArrayList<QA> pendingQAs = localQAs.getAll("code=? AND syncTS=-1 AND ts>?", scan.code, String.valueOf(scan.ts));
            localQAs.remove("code=? AND syncTS=-1 AND ts>?", scan.code, String.valueOf(scan.ts));

            List<Long> qaIds = CollectionUtils.transform(pendingQAs, qa -> qa.id);
            qaQuantifiersFloats.remove("qa_id IN " + collectionToSql(qaIds));

            //and remove also the scan from the pending delivery notes (if exists)
            FarmWorkApplication.getDeliveryNotesDataSource().deleteScanFromPending(scan);
        } catch (Exception ex) {

        }

        FarmWorkSyncOutWorker.updateSyncNumbers(FarmWorkApplication.dsp, this);
    }

    /**
     * Pending local scans with a non-zero type, grouped by ts, so three rows sharing one ts count
     * as 1.
     */
    public synchronized long getTreeCodePendingCount() {
        ensureOpen();
        return localScans.countSubQuery("select * from " + localScans + " where type!=0 and syncTS=? group by ts", NOT_SYNCED_YET);
    }

    /**
     * Sums credit over pending type-0 marker rows, so an "M2" scan counts 2 and a shared rescan,
     * which has no marker row, counts nothing.
     */
    public synchronized long getPickappCodePendingCount() {
        ensureOpen();
        return DatabaseUtils.longForQuery(sqldb,"select sum(credit) from " + boxAndPersonalMarkers + " where type=0 and syncTS="+NOT_SYNCED_YET, null);
    }

    /**
     * Uploaded local scans with a non-zero type since the value from Utils.getTonight, one per
     * distinct ts.
     */
    public synchronized long getTreeCodeSyncedCount() {
        ensureOpen();
        return localScans.countSubQuery("select * from " + localScans + " where type!=0 and syncTS>0 and ts >= ? group by ts",
                Utils.getTonight(FarmerDefaults.get().timeZone));
    }

    /**
     * Sums credit over uploaded type-0 marker rows since the value from Utils.getTonight.
     */
    public synchronized long getPickappCodeSyncedCount() {
        ensureOpen();
        return DatabaseUtils.longForQuery(
                sqldb, "select sum(credit) from " + boxAndPersonalMarkers + " where type=0 and syncTS>0 and ts >= ?",
                new String[]{"" + Utils.getTonight(FarmerDefaults.get().timeZone)});
    }

    /**
     * Grouping by groupId returns each group once, even when duplicate links exist.
     */
    public synchronized ArrayList<Group> getGroupsForWorker(final int workerId) {
        ensureOpen();
        return groups.getAll(
                sqldb.rawQuery("select * from groups inner join worker_group on groupId=id where workerId=" + workerId + " group by groupId", null)
        );
    }

    /**
     * Validates the QA and stores nothing when isUseless reports it empty. Otherwise the row is
     * added and its new id becomes the qa_id of one value row for each quantifier with a non-null
     * value; quantifiers without a value store nothing.
     */
    public synchronized void insert(QA qa) {
        qa.validate();

        if (qa.isUseless())
            return;

        ensureOpen();
        long qaid = localQAs.add(qa);
        for (QAQuantifier quantifier : qa.quantifiers) {
            if (quantifier.value != null) {
                QAQuantifierFloat qaQuantifierFloat = new QAQuantifierFloat(qaid, quantifier.id, quantifier.value.floatValue());
                qaQuantifiersFloats.add(qaQuantifierFloat);

            }
        }
    }
}
