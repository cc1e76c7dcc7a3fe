/*
 * Wraps calls to the FMWSBinding web service and converts between the server's wire types and the
 * app's own data types (workers, actions, scans, groups, QAs, delivery notes). Each call builds a
 * fresh binding, and most calls catch failures and return null, an empty list or false rather than
 * throwing; registerDevice is the exception and lets errors reach the caller. The endpoint comes
 * from getBaseUrl and webVersion, and in debug builds preferences can point it at a typed server
 * address. registerDevice stores the server-assigned device id in
 * FarmWorkApplication.SERVER_DEVICE_ID, which getActions, toWorkerLabels and insertQAs then send.
 */
package com.pelnotia.fwms.webservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.Action;
import com.pelnotia.farmwork.db.datatypes.EditWorkerRequest;
import com.pelnotia.farmwork.db.datatypes.Group;
import com.pelnotia.farmwork.db.datatypes.QA;
import com.pelnotia.farmwork.db.datatypes.QAQuantifier;
import com.pelnotia.farmwork.db.datatypes.ScanQA;
import com.pelnotia.farmwork.db.datatypes.SyncedScan;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.farmwork.db.datatypes.scan.Scan;
import org.joda.time.DateTime;
import com.pelnotia.pickapp.delivery_note.model.DeliveryNote;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.ErrorReportUtil;
import com.pelnotia.utils.Utils;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class FarmWorkWebService {

    /**
     * Version path segment that getUrl places between the base URL and index.php.
     */
    private static final String webVersion = "18";

    public static String getBaseUrl() {
        String baseUrl = "http://ws.service.example";
        if (FarmWorkApplication.DEBUG) {
            baseUrl = "http://ws.dev.service.example";

            SharedPreferences dsp = FarmWorkApplication.dsp;
            if (dsp.getBoolean("is_ip", false)) {
                baseUrl = "http://" + dsp.getString("server_ip", "");
            }
        }
        return baseUrl + "/" + "ws" + "/";
    }

    public static String getUrl() {
        return getBaseUrl() +webVersion+"/"+"index.php";
    }

    /**
     * Copies each server worker field by field into a local WorkerUser. A failed call is only
     * printed and gives an empty list, so callers see the same result as for a farmer with no
     * workers.
     */
    public ArrayList<WorkerUser> getAllWorkerUsers(Integer farmerId, String version) {
        FMWSBinding binding = new FMWSBinding();
        WorkerUserArray web_users = null;
        ArrayList<WorkerUser> users = new ArrayList<>();

        try {
            web_users = binding.GetAllWorkerUsers(farmerId, version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // web_users stays null when the call threw.
        if (web_users == null) {
            return users;
        }

        for (com.pelnotia.fwms.webservice.WorkerUser webWorker : web_users) {
            users.add(new WorkerUser(
                    webWorker.id,
                    webWorker.farmerId,
                    webWorker.displayId,
                    webWorker.firstname,
                    webWorker.lastname,
                    webWorker.canUserFAManagerMode,
                    webWorker.password,
                    webWorker.status));
        }
        return users;
    }

    /**
     * Returns null when the call fails.
     */
    public String getWorkerLabelPattern() {
        FMWSBinding binding = new FMWSBinding();
        String pattern = null;

        try {
            pattern = binding.GetWorkerLabelPattern();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pattern;
    }

    /**
     * Failures go to ErrorReportUtil instead of a printed stack trace, and the result is then
     * null.
     */
    public LabelsResultArray addScannedLabels(WorkerLabelsArray labels) {
        FMWSBinding binding = new FMWSBinding();
        LabelsResultArray results = null;

        try {
            results = binding.AddScannedLabels(labels);
        } catch (Exception e) {
            ErrorReportUtil.report(e);
        }
        return results;
    }

    /**
     * Builds a TLS context from the platform's default trust managers and installs its socket
     * factory as the process-wide default for HttpsURLConnection, so every later connection
     * through that class uses it. On any error it only prints, and the previous default stays in
     * place.
     */
    public static void trustAllHosts () {
        try {
            // Use the platform's default certificate validation
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null keystore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);

            SSLContext sc = SSLContext.getInstance("TLS");

            sc.init(null, factory.getTrustManagers(), new SecureRandom());

            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Captured once when the class loads, so it holds whatever default verifier was set at that
     * moment.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Returns, for each hostname, exactly the answer of the captured platform verifier.
     */
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    };

    /**
     * Catches Throwable, so Errors as well as Exceptions become a null response.
     */
    public static SyncResponse sync(SyncRequest request) {
        FMWSBinding binding = new FMWSBinding();
        SyncResponse response = null;

        try {
            response = binding.syncDevice(request);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Unlike getAllWorkerUsers, any failure returns null, not an empty list. This includes a null
     * array or a null start or end time, which throw inside the try. Start and end times are
     * stored as epoch milliseconds.
     */
    public static ArrayList<Action> getActions(int farmer_id) {
        ArrayList<Action> actions = null;

        ActionDetailsArray daction = null;

        try {
            FMWSBinding binding = new FMWSBinding();
            daction = binding.GetActions(farmer_id, FarmWorkApplication.SERVER_DEVICE_ID);

            actions = new ArrayList<>();
            for (ActionDetails action : daction) {
                Action a = new Action();
                a.actionId = action.ActionId;
                a.name = action.Name;
                a.startTime = action.StartTime.getMillis();
                a.endTime = action.EndTime.getMillis();
                // Copies the ids into a new list, so the Action does not share the server object's
                // list.
                a.quantifiersIds = new ArrayList<>(action.QuantifiersIds);
                a.isShared = action.IsShared;

                actions.add(a);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

        return actions;
    }

    /**
     * Maps server labels back to a local Scan: ActionId becomes the scan type and LocationLabel
     * the tree label. Accuracy and DeviceId are not carried over.
     */
    private static Scan toScan(WorkerLabels scan) {
        return new Scan.Builder().setScanCode(scan.LabelText)
                .setTs(scan.ScannedTimeStamp.getMillis())
                .setScannerId(scan.ScannerWorkerId)
                .setLatitude(scan.Latitude)
                .setLongitude(scan.Longitude)
                .setType(scan.ActionId)
                .setTreeLabel(scan.LocationLabel)
                .setContainerTypeId(scan.ContainerTypeId)
                .build();
    }

    /**
     * Gives the instant as epoch milliseconds; with the long overload below,
     * fixTimeStamp(fixTimeStamp(1000L)) returns 1000.
     */
    public static long fixTimeStamp(DateTime timeStamp) {
        TimeZone timeZone = TimeZone.getDefault();
        Calendar mCalendar = Calendar.getInstance(timeZone);
        long offset = timeZone.getOffset(mCalendar.getTimeInMillis());

        return timeStamp.getMillis();
    }

    /**
     * new DateTime(long) places the same instant in the JVM's default zone.
     */
    public static DateTime fixTimeStamp(long timeStamp) {
        TimeZone timeZone = TimeZone.getDefault();
        Calendar mCalendar = Calendar.getInstance(timeZone);
        long offset = timeZone.getOffset(mCalendar.getTimeInMillis());

        DateTime date = new DateTime(timeStamp);

        return date;
    }

    /**
     * Converts a local Scan into the upload form, stamping it with this device's server id.
     */
    public static WorkerLabels toWorkerLabels(Scan scan) {
        WorkerLabels labels = new WorkerLabels();
        labels.LabelText = scan.code;
        labels.ScannedTimeStamp = fixTimeStamp(scan.ts);
        labels.ScannerWorkerId = scan.scannerId;
        labels.Latitude = scan.latitude;
        labels.Longitude = scan.longitude;
        labels.Accuracy = scan.accuracy;
        labels.DeviceId = FarmWorkApplication.SERVER_DEVICE_ID;
        labels.LocationLabel = scan.treeLabel;
        labels.ActionId = scan.type;
        // A container type of 0 is sent as -1, and any other id passes through unchanged; for
        // example 0 → -1 and 7 → 7.
        labels.ContainerTypeId = (scan.containerTypeId == 0 ? -1 : scan.containerTypeId);

        return labels;
    }

    /**
     * type is always set to 0, whatever ActionId the server sent.
     */
    public static SyncedScan toSyncedScan(WorkerLabels serverScan) {
        SyncedScan scan = new SyncedScan();
        scan.accuracy = serverScan.Accuracy;
        scan.latitude = serverScan.Latitude;
        scan.longitude = serverScan.Longitude;
        scan.code = serverScan.LabelText;
        scan.scanServerId = serverScan.ScanId;
        scan.ts = fixTimeStamp(serverScan.ScannedTimeStamp);
        scan.scannerId = serverScan.ScannerWorkerId;
        scan.type = 0;

        return scan;
    }

    /**
     * Errors propagate to the caller. requireNonNull throws NullPointerException before any
     * network call when no registration id is stored.
     */
    public static void registerDevice(Context context, int farmerId) throws Exception {
        FMWSBinding binding = new FMWSBinding();

        String deviceId = Utils.getDeviceId();
        String deviceName = Utils.getDeviceName();
        String version = FarmWorkApplication.getVersion();
        String registrationId = FarmWorkApplication.dsp.getString("GCMHandler.registration_id", null);
        Objects.requireNonNull(registrationId);

        // The response supplies the group name, current and minimum versions, the server device id
        // and the pick-manager flag.
        UpdateDeviceDetails res =  binding.UpdateDevice(deviceId, farmerId, registrationId, deviceName, version);

        SharedPreferences dsp = FarmWorkApplication.dsp;
        SharedPreferences.Editor editor = dsp.edit();
        editor.putString("GroupName", res.Name);
        editor.putString("VersionUpdateHandler.AppNewVer", res.CurrentVersion);
        editor.putString("VersionUpdateHandler.AppVersion", version);
        editor.putString("VersionUpdateHandler.AppMinVer", res.MinVersion);
        // The in-memory id changes at once, and the same value is written to preferences so the
        // two agree.
        FarmWorkApplication.SERVER_DEVICE_ID = res.DeviceId;
        editor.putInt("SERVER_DEVICE_ID", res.DeviceId);

        // commit writes synchronously, before Prefs is updated below.
        editor.commit();

        Prefs.pickManagerDevice.set(res.IsPickManagerDevice);
    }

    /**
     * Returns null when the call fails.
     */
    public TreeScanResultArray syncTrees(TreeScanArray scans) {
        FMWSBinding binding = new FMWSBinding();
        TreeScanResultArray res  =  null;
        try{
            res = binding.scanTrees(scans);
        }catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns null if the call or the loop fails. A single group whose WorkersIds fails to parse
     * gets an empty worker list rather than aborting the whole result.
     */
    public static ArrayList<Group> getGroups(Integer farmerId) {
        FMWSBinding binding = new FMWSBinding();
        ArrayList<Group> groups = new ArrayList<>();
        WorkerGroupArray webGroups;

        try {
            webGroups = binding.GetAllFarmerGroups(farmerId);

            for (WorkerGroup wgroup : webGroups) {
                Group group = new Group();
                group.id = wgroup.Id;
                group.name = wgroup.Name;
                try {
                    // WorkersIds is parsed as a JSON array of integers; for example "[3,5]" gives
                    // [3, 5].
                    group.workerIds = new Gson().fromJson(wgroup.WorkersIds, new TypeToken<ArrayList<Integer>>() {}.getType());

                } catch (Exception e) {
                    group.workerIds = new ArrayList<Integer>();
                }

                groups.add(group);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return groups;
    }

    /**
     * Returns null when the call fails.
     */
    public static String getFarmerMapping(int farmerId) {
        FMWSBinding binding = new FMWSBinding();
        String res = null;
        try {
            res = binding.GetBereshitFarmerIdFromFarmerUserId(farmerId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Combines the note's tuples and fields with the farmer id from the local database and the
     * selected user, and the weight unit is always "KG". Returns the server's Boolean, or null
     * after reporting when the call threw.
     */
    public static Boolean sendDeliveryNote(DeliveryNote note) {
        FMWSBinding binding = new FMWSBinding();
        Boolean res = null;
        ShippingDelivery delivery = new ShippingDelivery();
        FarmWorkDatabase db;

        setShippingTupels(note, delivery);
        db = FarmWorkApplication.farmWorkDatabase;
        delivery.farmerId = db.getFarmerId();
        delivery.workerId = UserSelectionManager.getSelectedUserID();
        delivery.shipmentDeliveryId = note.getDeliveryNumber();
        delivery.scannedTimeStamp = new DateTime(note.getCreatedTS());
        delivery.weightUnit = "KG";
        delivery.weight = note.getWeight();
        delivery.shippingDestination = note.getAddress();
        delivery.unmarkedLabels = note.getNoCodesCount();

        try {
            res = binding.createNewShippingDelivery(delivery);
        } catch (Exception e) {
            ErrorReportUtil.report(e);
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Builds one tuple per code, with "" for any absent property. species comes from the "Type"
     * key. type prefers "Varieties", then "Species".
     */
    private static void setShippingTupels(DeliveryNote note, ShippingDelivery delivery) {
        String contractor = "";
        String containerType = "";
        String lot = "";
        String pool = "";
        String pack = "";
        String species = "";

        String type = "";

        ArrayList<DeliveryNote.Code> codes = note.getCodes();

        ArrayList<ShippingTuple> tuples = new ArrayList<>(codes.size());

        for (DeliveryNote.Code code : codes) {
            ShippingTuple tuple = new ShippingTuple();
            HashMap<String, String> properties = code.properties;


            setLabelAndType(properties, tuple, code);
            contractor = properties.get("Contractor") == null ? "" : properties.get("Contractor");
            containerType = properties.get("Container Type") == null ? "" : properties.get("Container Type");
            lot = properties.get("Lot") == null ? "" : properties.get("Lot");
            // "Pool" wins when present, otherwise "Pull" is used; for example {"Pull":"P2"} gives
            // pool "P2".
            pool = properties.get("Pool") == null ? (properties.get("Pull") == null ? "" : properties.get("Pull")) : properties.get("Pool");
            pack = properties.get("Pack") == null ? "" : properties.get("Pack");
            species = properties.get("Type") == null ? "" : properties.get("Type");
            type = properties.get("Varieties") == null ?  (properties.get("Species") == null ? "" : properties.get("Species")) : properties.get("Varieties");

            tuple.contractor = contractor;
            tuple.containerType = containerType;
            tuple.lot = lot;
            tuple.pool = pool;
            tuple.pack = pack;
            tuple.species = species;
            tuple.type = type;
            
            tuples.add(tuple);
        }

        // Tuples are added only after every code has been converted, so an exception inside the
        // loop adds none.
        delivery.shippingTuples.addAll(tuples);
    }

    /**
     * The label is the raw code text, and labelType is always "0".
     */
    private static void setLabelAndType(HashMap<String, String> properties, ShippingTuple tuple, DeliveryNote.Code code) {
        tuple.label = code.code;
        tuple.labelType = "0";
    }
    
    /**
     * Conversion runs outside the try, so a failure there propagates; only the call itself is
     * caught. Returns the server's results, or null when the call fails.
     */
    public static BooleanArray insertQAs(List<QA> qas) {
        QADetailsGenericArray webQas = new QADetailsGenericArray();
        for (QA qa : qas) {
            webQas.add(toQADetailsGeneric(qa));
        }

        FMWSBinding binding = new FMWSBinding();
        try {
            return binding.InsertQAGeneric(webQas, FarmWorkApplication.SERVER_DEVICE_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Starts from the full local quantifier list and sets the value of each quantifier whose id
     * matches a returned score. Unmatched quantifiers keep whatever value the database gave them.
     * The work is scores × quantifiers comparisons.
     */
    private static QA toQA(QADetailsGenericResponse qa) {
        QA newQA = new QA();
        newQA.comment = qa.Comments;
        newQA.code = qa.LabelText;
        newQA.ts = fixTimeStamp(qa.QAScannedTimeStamp);
        newQA.authorId = qa.QAScannerId;
        newQA.scannerId = qa.ScannerId;

        FarmWorkDatabase db = FarmWorkDatabase.getInstance();

        ArrayList<QAQuantifier> quantifiers = db.getQuantifiers();
        for (QAQuantifierScoreResponse score : qa.QAQuantifiersScores) {
            for (QAQuantifier quantifier : quantifiers) {
                if (quantifier.id == score.Id) {
                    quantifier.value = (score.Score);
                }
            }
        }

        newQA.quantifiers.addAll(quantifiers);

        return newQA;
    }

    /**
     * Quantifiers with a null value are skipped, so only scored ones are sent; values 3, null, 5
     * send two scores. Ids are narrowed to int.
     */
    private static QADetailsGeneric toQADetailsGeneric(QA qa) {
        QADetailsGeneric q = new QADetailsGeneric();
        q.Comments = qa.comment;
        q.FarmerId = FarmWorkDatabase.getInstance().getFarmerId();
        q.LabelText = qa.code;
        q.QAScannerId = qa.authorId;
        q.QAScannedTimeStamp = fixTimeStamp(qa.ts);
        q.QAQuantifiersScores = new QAQuantifierScoreArray();
        q.ScannerId = qa.scannerId;
        q.ActionId = qa.actionId;

        for (QAQuantifier quantifier : qa.quantifiers) {
            if (quantifier.value == null) {
                continue;
            }
            QAQuantifierScore score = new QAQuantifierScore();
            score.Id = (int) quantifier.id;
            score.Score = quantifier.value;
            q.QAQuantifiersScores.add(score);
        }

        q.Pictures = qa.pictures;

        return q;
    }

    /**
     * Returns false both when the server refuses and when the call fails.
     */
    public static boolean updateWorker(EditWorkerRequest worker) {
        FMWSBinding binding = new FMWSBinding();
        boolean suc = false;

        try {
            suc = binding.UpdateWorker(worker.workerId, worker.toGroup, worker.toFirstName, worker.toLastName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return suc;
    }

    /**
     * Queries the code over a window that starts two months before now. Each server result becomes
     * a ScanQA with its converted scan history and a QA. A QA is created locally only for the
     * first result when the server sent none. Any failure returns null.
     */
    public static ArrayList<ScanQA> qaQuery(String code) {
        FMWSBinding binding = new FMWSBinding();
        ArrayList<ScanQA> scanList = new ArrayList<>();

        try {
            ScanDetailsArray scans = binding.QAQueryGeneric(code, DateTime.now().minusMonths(2));
            boolean first = true;
            for (ScanDetails scan : scans) {
                ArrayList<Scan> scanHistory = new ArrayList<>();
                if (scan.WorkerLabelsArray != null) {
                    for (WorkerLabels s : scan.WorkerLabelsArray) {
                        scanHistory.add(toScan(s));
                    }
                }

                QA qa = null;

                // In QC mode, when the first history scan has a nonzero type, a locally created QA
                // takes that type as its action. Otherwise it gets 0.
                if (FarmWorkApplication.isQCMode() && !scanHistory.isEmpty() && scanHistory.get(0).type != 0) {
                    if (scan.QADetailsGenericResponse != null) {
                        qa = toQA(scan.QADetailsGenericResponse);
                    } else if (first) {
                        qa = FarmWorkDatabase.getInstance().createNewQA(code, null, scanHistory.get(0).type);
                    }
                } else {
                    if (scan.QADetailsGenericResponse != null) {
                        qa = toQA(scan.QADetailsGenericResponse);
                    } else if (first) {
                        qa = FarmWorkDatabase.getInstance().createNewQA(code, null, 0);
                    }
                }

                // A QA without a code gets the queried code, and the gap is reported.
                if (qa != null && qa.code == null) {
                    qa.code = code;
                    ErrorReportUtil.report(new Throwable("received null qa code for " + code));
                }

                boolean newTreeQA = false;
                if (qa != null) {
                    // A QA with scannerId 0 sets newTreeQA.
                    if (qa.scannerId == 0) {
                        newTreeQA = true;
                    }
                }

                boolean newQA = false;
                // Applies to the first result's QA even when it came from the server: its ts is
                // zeroed and newQA is set.
                if (qa != null && first) {
                    qa.ts = 0;
                    newQA = true;
                }

                scanList.add(new ScanQA(code, false, scanHistory, qa, scan.SectionName, newTreeQA, newQA));
                first = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return scanList;
    }
}
