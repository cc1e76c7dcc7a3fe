package farmserver;

/*
 * Stand-in for the farm server the app talks to, which cannot be had: a small HTTP server on
 * 127.0.0.1 that keeps one farm store in memory and answers
 *  - SOAP 1.1 rpc/encoded, namespace urn:FMWS, at /ws/18/index.php (Basic auth "<farmerId>:pass"),
 *  - the quantifier translations file at /ws/QMultiLang.txt (UTF-16, tab separated),
 *  - REST under /api/: containers (latest/process/containers/get.php), new workers
 *    (latest/manage/workers/add.php) and time entries (latest/process/times/add.php).
 * The store is seeded from farm-data.json (farmers with passwords, groups, workers, agro-operations
 * with quantifiers, QA quantifiers, trees, box labels, containers, farmer defaults) and grows with
 * what the app sends. Every answer is computed from the store.
 *
 * Run: java farmserver.FarmServer <port> [data file]; in-process: FarmServer.start(0) ... stop().
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class FarmServer {

    public static final String DEFAULT_DATA = "stubs/server/farm-data.json";
    static final String NS = "urn:FMWS";
    static final Gson GSON = new Gson();
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx");

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;
    /** Items per syncDevice page; the rest is left for the next page (HasMore). */
    public volatile int pageSize = Integer.getInteger("farmserver.pageSize", 200);

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        FarmServer server = start(port, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Farm server on http://" + server.address() + "/ (data " + (args.length > 1 ? args[1] : DEFAULT_DATA) + ")");
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with the default data file. */
    public static FarmServer start(int port) throws IOException {
        return start(port, System.getProperty("farmserver.data", DEFAULT_DATA));
    }

    public static FarmServer start(int port, String dataFile) throws IOException {
        return new FarmServer(port, new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
    }

    FarmServer(int port, String seedJson) throws IOException {
        store = new Store(GSON.fromJson(seedJson, Seed.class));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "farmserver"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/ws/18/index.php", this::handleSoap);
        http.createContext("/ws/QMultiLang.txt", this::handleLang);
        http.createContext("/api/", this::handleRest);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    /** host:port, the form the app's server_ip setting takes. */
    public String address() { return "127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- seed (farm-data.json)

    static class Seed {
        String currentVersion, minVersion;
        int langVersion;
        List<String> languages = new ArrayList<>();
        List<Farmer> farmers = new ArrayList<>();
    }

    static class Rev { transient long rev; }

    static class Farmer {
        int id;
        String password, mapping;
        List<String> managerDevices = new ArrayList<>();
        Map<String, Object> defaults = new LinkedHashMap<>();
        List<Group> groups = new ArrayList<>();
        List<Worker> workers = new ArrayList<>();
        List<Action> actions = new ArrayList<>();
        List<Quantifier> qaQuantifiers = new ArrayList<>();
        List<Tree> trees = new ArrayList<>();
        List<BoxLabel> boxLabels = new ArrayList<>();
        List<Container> containers = new ArrayList<>();
        // change markers of the parts sync sends whole
        transient Rev defaultsRev = new Rev(), qaRev = new Rev(), actionQuantRev = new Rev();
    }

    static class Group { int id; String name; }

    static class Worker extends Rev {
        int id, displayId, status, groupId;
        transient int farmerId;
        String firstname, lastname, password, mobileNumber;
        boolean manager;
    }

    static class Action { int id; String name, start, end; boolean shared; List<Quantifier> quantifiers = new ArrayList<>(); }

    static class Quantifier {
        int id;
        String name, type;
        boolean mandatory, isDefault;
        float defaultValue, min, max;
        Map<String, String> names = new HashMap<>();
    }

    static class Tree extends Rev { int id; String label, row, col, section, group, variety, type; }

    static class BoxLabel extends Rev { String label, timeToReset; int reusePolicy, secondsToReset; Integer secondsToClose, ownerId; }

    static class Container { int id; String name, material; float weight; }

    static class Device { int id, farmerId; String deviceId, googleId, name, version; }

    static class Scan extends Rev {
        int id, farmerId, actionId, scannerId, deviceId, containerTypeId, treeId;
        String label, ts, location;
        long millis;
        Double lat, lng, accuracy;
    }

    static class QaRecord {
        int farmerId, qaScannerId, scannerId, actionId, deviceId;
        String label, ts, comments, pictures;
        long millis;
        Map<Integer, Float> scores = new LinkedHashMap<>();
    }

    static class Delivery extends Rev {
        int farmerId, workerId, unmarked;
        String id, ts, destination, weightUnit;
        float weight;
        List<Map<String, String>> tuples = new ArrayList<>();
    }

    static class TimeEntry {
        int farmerId, deviceId, type;
        long workerId, timeStamp, sectorId, actionId;
        double latitude, longitude, accuracy;
        String locationCode;
    }

    // ---------------------------------------------------------------- the store

    static class Store {
        final Seed seed;
        final Map<Integer, Farmer> farmers = new LinkedHashMap<>();
        final Map<String, Device> devices = new LinkedHashMap<>();
        final List<Scan> scans = new ArrayList<>();
        final List<QaRecord> qas = new ArrayList<>();
        final List<Delivery> deliveries = new ArrayList<>();
        final List<TimeEntry> times = new ArrayList<>();
        long rev;
        int nextDeviceId = 1, nextScanId = 1, nextWorkerId = 1;

        Store(Seed seed) {
            this.seed = seed;
            for (Farmer f : seed.farmers) {
                farmers.put(f.id, f);
                for (Worker w : f.workers) {
                    w.farmerId = f.id;
                    w.password = w.password == null ? "" : md5(w.password);
                    touch(w);
                    nextWorkerId = Math.max(nextWorkerId, w.id + 1);
                }
                f.trees.forEach(this::touch);
                f.boxLabels.forEach(this::touch);
                touch(f.defaultsRev);
                touch(f.qaRev);
                touch(f.actionQuantRev);
            }
        }

        void touch(Rev r) { r.rev = ++rev; }

        Farmer farmer(Integer id) { return id == null ? null : farmers.get(id); }

        Worker worker(Farmer f, long id) {
            for (Worker w : f.workers) if (w.id == id) return w;
            return null;
        }

        Worker anyWorker(long id) {
            for (Farmer f : farmers.values()) { Worker w = worker(f, id); if (w != null) return w; }
            return null;
        }

        Device deviceById(Integer id) {
            if (id != null) for (Device d : devices.values()) if (d.id == id) return d;
            return null;
        }

        Tree tree(Farmer f, String label) {
            if (label != null) for (Tree t : f.trees) if (label.equals(t.label)) return t;
            return null;
        }

        List<Quantifier> actionQuantifiers(Farmer f) {
            List<Quantifier> all = new ArrayList<>();
            for (Action a : f.actions) all.addAll(a.quantifiers);
            return all;
        }

        Quantifier quantifier(Farmer f, int id) {
            for (Quantifier q : f.qaQuantifiers) if (q.id == id) return q;
            for (Quantifier q : actionQuantifiers(f)) if (q.id == id) return q;
            return null;
        }
    }

    // ---------------------------------------------------------------- SOAP

    /** Thrown by an operation; becomes a SOAP fault. */
    static class Fault extends Exception { Fault(String m) { super(m); } }

    void handleSoap(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) { send(ex, 405, "text/plain", "POST a SOAP envelope".getBytes(StandardCharsets.UTF_8)); return; }
            Integer authFarmer = basicAuthFarmer(ex);
            if (authFarmer == null) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"FMWS\"");
                send(ex, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
                return;
            }
            X call;
            try {
                call = parseCall(readAll(ex.getRequestBody()));
            } catch (Exception e) {
                sendFault(ex, "SOAP-ENV:Client", "Malformed request: " + e.getMessage());
                return;
            }
            String result;
            try {
                synchronized (store) {
                    result = dispatch(call, authFarmer);
                }
            } catch (Fault f) {
                sendFault(ex, "SOAP-ENV:Client", f.getMessage());
                return;
            }
            send(ex, 200, "text/xml; charset=utf-8", envelope("<tns:" + call.name + "Response SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                    + result + "</tns:" + call.name + "Response>").getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendFault(ex, "SOAP-ENV:Server", String.valueOf(e));
        }
    }

    /** The farmer id of a "Basic <farmerId>:pass" header (-1 before login), or null when absent or wrong. */
    static Integer basicAuthFarmer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) return null;
        try {
            String[] up = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            return up.length == 2 && up[1].equals("pass") ? Integer.valueOf(up[0].trim()) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    String dispatch(X c, int authFarmer) throws Fault {
        switch (c.name) {
            case "GetAllWorkerUsers": return getAllWorkerUsers(c.i("id"), c.s("Password"));
            case "UpdateDevice": return updateDevice(c.s("deviceId"), c.i("farmerId"), c.s("deviceGoogleId"), c.s("deviceName"), c.s("version"));
            case "GetBereshitFarmerIdFromFarmerUserId": {
                Farmer f = needFarmer(c.i("farmerUserId"));
                return nillable("return", "string", f.mapping);
            }
            case "syncDevice": return syncDevice(c.get("SyncRequest"));
            case "GetAllFarmerGroups": return getAllFarmerGroups(needFarmer(c.i("farmerId")));
            case "GetActions": return getActions(needFarmer(c.i("farmerId")));
            case "UpdateWorker": return updateWorker(c.l("workerId"), c.l("toGroup"), c.s("toFirstName"), c.s("toLastName"));
            case "AddScannedLabels": return addScannedLabels(c.get("arrayOfLabels"), authFarmer);
            case "scanTrees": return scanTrees(c.get("treeScans"), authFarmer);
            case "createNewShippingDelivery": return createDelivery(c.get("shippingDelivery"), authFarmer);
            case "checkIfDeliveryShippingExists": {
                Farmer f = needFarmer(c.i("farmerId"));
                return prim("return", "boolean", findDelivery(f.id, c.s("deliveryShippmentId")) != null);
            }
            case "getQAQuantifiersList": return array("return", "QAQuantifierArray", "QAQuantifier", quantifiers(needFarmer(c.i("farmer_id")).qaQuantifiers, "QAQuantifier", null));
            case "InsertQAGeneric": return insertQAGeneric(c.get("qaDetails"), c.i("deviceId"), authFarmer);
            case "QAQueryGeneric": return qaQueryGeneric(c.s("label"), c.s("since"), authFarmer);
            default: throw new Fault("Operation " + c.name + " is not served");
        }
    }

    Farmer needFarmer(Integer id) throws Fault {
        Farmer f = store.farmer(id);
        if (f == null) throw new Fault("Unknown farmer " + id);
        return f;
    }

    /** The farmer a device was registered to, else the one named in the auth header. */
    Farmer farmerOf(Integer deviceId, int authFarmer) throws Fault {
        Device d = store.deviceById(deviceId);
        return needFarmer(d != null ? d.farmerId : authFarmer);
    }

    String getAllWorkerUsers(Integer farmerId, String password) {
        Farmer f = store.farmer(farmerId);
        List<String> items = new ArrayList<>();
        // a wrong password or an unknown farmer gets an empty list: the app reads that as a refused login
        if (f != null && f.password != null && f.password.equals(password))
            for (Worker w : f.workers) items.add(workerXml("item", w));
        return array("return", "WorkerUserArray", "WorkerUser", items);
    }

    String updateDevice(String deviceId, Integer farmerId, String googleId, String name, String version) throws Fault {
        // an unknown farmer's device is registered too; the worker list then refuses the login
        Farmer f = store.farmer(farmerId);
        if (deviceId == null || deviceId.isEmpty()) throw new Fault("deviceId is required");
        Device d = store.devices.get(deviceId);
        if (d == null) {
            d = new Device();
            d.id = store.nextDeviceId++;
            d.deviceId = deviceId;
            store.devices.put(deviceId, d);
        }
        d.farmerId = farmerId == null ? -1 : farmerId;
        d.googleId = googleId;
        d.name = name;
        d.version = version;
        return struct("return", "UpdateDeviceDetails",
                prim("DeviceId", "int", d.id),
                prim("CurrentVersion", "string", store.seed.currentVersion),
                prim("MinVersion", "string", store.seed.minVersion),
                prim("Name", "string", d.name),
                prim("IsPickManagerDevice", "boolean", f != null && f.managerDevices.contains(deviceId)));
    }

    String getAllFarmerGroups(Farmer f) {
        List<String> items = new ArrayList<>();
        for (Group g : f.groups) {
            List<Integer> ids = new ArrayList<>();
            for (Worker w : f.workers) if (w.groupId == g.id) ids.add(w.id);
            items.add(struct("item", "WorkerGroup", prim("Id", "int", g.id), prim("Name", "string", g.name),
                    prim("WorkersIds", "string", GSON.toJson(ids))));
        }
        return array("return", "WorkerGroupArray", "WorkerGroup", items);
    }

    String getActions(Farmer f) {
        List<String> items = new ArrayList<>();
        for (Action a : f.actions) {
            List<String> ids = new ArrayList<>();
            for (Quantifier q : a.quantifiers) ids.add(prim("item", "int", q.id));
            items.add(struct("item", "ActionDetails", prim("ActionId", "int", a.id),
                    array("QuantifiersIds", "IntArray", "xsd:int", ids), prim("Name", "string", a.name),
                    prim("StartTime", "dateTime", a.start), prim("EndTime", "dateTime", a.end), prim("IsShared", "boolean", a.shared)));
        }
        return array("return", "ActionDetailsArray", "ActionDetails", items);
    }

    String updateWorker(Long workerId, Long toGroup, String first, String last) {
        Worker w = workerId == null ? null : store.anyWorker(workerId);
        boolean ok = w != null;
        if (ok && toGroup != null && toGroup > 0) {
            boolean known = false;
            for (Group g : store.farmers.get(w.farmerId).groups) known |= g.id == toGroup;
            ok = known;
        }
        if (ok) {
            if (toGroup != null && toGroup > 0) w.groupId = toGroup.intValue();
            if (first != null) w.firstname = first;
            if (last != null) w.lastname = last;
            store.touch(w);
        }
        return prim("return", "boolean", ok);
    }

    String addScannedLabels(X labels, int authFarmer) throws Fault {
        List<String> items = new ArrayList<>();
        for (X l : kids(labels)) {
            String error = null;
            Integer savedId = null;
            Farmer f = farmerOf(l.i("DeviceId"), authFarmer);
            String label = l.s("LabelText");
            Integer scanner = l.i("ScannerWorkerId");
            long millis = millis(l.s("ScannedTimeStamp"));
            if (label == null || label.isEmpty()) error = "Empty label";
            else if (scanner == null || store.worker(f, scanner) == null) error = "Unknown worker " + scanner;
            else if (millis == Long.MIN_VALUE) error = "Bad timestamp";
            else {
                for (Scan s : store.scans)
                    if (s.farmerId == f.id && s.actionId == 0 && s.label.equals(label)) {
                        // workers sharing a box scan it at the same time; the same scan sent again (an answer lost on the way) is saved already
                        if (s.millis != millis) error = "Label " + label + " already scanned";
                        else if (s.scannerId == scanner) savedId = s.id;
                    }
                if (error == null && savedId == null) {
                    Scan s = new Scan();
                    s.farmerId = f.id;
                    s.label = label;
                    s.scannerId = scanner;
                    s.ts = l.s("ScannedTimeStamp");
                    s.millis = millis;
                    s.actionId = l.i("ActionId") == null ? 0 : l.i("ActionId");
                    s.lat = l.d("Latitude");
                    s.lng = l.d("Longitude");
                    s.accuracy = l.d("Accuracy");
                    s.deviceId = l.i("DeviceId") == null ? 0 : l.i("DeviceId");
                    s.location = l.s("LocationLabel");
                    s.containerTypeId = l.i("ContainerTypeId") == null ? -1 : l.i("ContainerTypeId");
                    saveScan(s);
                    savedId = s.id;
                }
            }
            items.add(struct("item", "LabelsResult", labelXml("LabelText", l, savedId), prim("IsSaved", "boolean", error == null),
                    prim("Error", "string", error)));
        }
        return array("return", "LabelsResultArray", "LabelsResult", items);
    }

    void saveScan(Scan s) {
        s.id = store.nextScanId++;
        store.touch(s);
        store.scans.add(s);
    }

    String scanTrees(X treeScans, int authFarmer) throws Fault {
        List<String> items = new ArrayList<>();
        for (X t : kids(treeScans)) {
            Farmer f = farmerOf(t.i("deviceId"), authFarmer);
            String code = t.s("scanCode");
            Integer worker = t.i("workerId"), action = t.i("actionId");
            long millis = millis(t.s("ts"));
            int treeId = -1;
            String message;
            boolean knownAction = false;
            for (Action a : f.actions) knownAction |= action != null && a.id == action;
            Tree tree = store.tree(f, code);
            if (code == null || code.isEmpty()) message = "Empty scan code";
            else if (worker == null || store.worker(f, worker) == null) message = "Unknown worker " + worker;
            else if (!knownAction) message = "Unknown agro-operation " + action;
            else if (millis == Long.MIN_VALUE) message = "Bad timestamp";
            else if (tree == null && !(code.length() == 14 && code.startsWith(String.format("1%04d", f.id))))
                message = "Not a location of farm " + f.id;
            else {
                treeId = tree == null ? 0 : tree.id;
                message = "Saved";
                Scan s = null;
                for (Scan o : store.scans)
                    if (o.farmerId == f.id && o.actionId == action && o.scannerId == worker && o.label.equals(code) && o.millis == millis) s = o;
                if (s == null) {
                    s = new Scan();
                    s.farmerId = f.id;
                    s.label = code;
                    s.scannerId = worker;
                    s.actionId = action;
                    s.ts = t.s("ts");
                    s.millis = millis;
                    s.lat = t.d("lat");
                    s.lng = t.d("lng");
                    s.accuracy = t.d("accuracy");
                    s.deviceId = t.i("deviceId") == null ? 0 : t.i("deviceId");
                    s.location = code;
                    s.treeId = treeId;
                    s.containerTypeId = -1;
                    saveScan(s);
                } else message = "Saved already";
            }
            items.add(struct("item", "TreeScanResult",
                    prim("scannedTimeStamp", "dateTime", millis == Long.MIN_VALUE ? t.s("ts") : format(millis - Math.floorMod(millis, 1000))),
                    prim("workerId", "int", worker), prim("scanCode", "string", code), prim("treeId", "int", treeId),
                    prim("message", "string", message)));
        }
        return array("return", "TreeScanResultArray", "TreeScanResult", items);
    }

    Delivery findDelivery(int farmerId, String id) {
        for (Delivery d : store.deliveries) if (d.farmerId == farmerId && d.id.equals(id)) return d;
        return null;
    }

    String createDelivery(X x, int authFarmer) throws Fault {
        if (x == null) throw new Fault("shippingDelivery is required");
        Farmer f = needFarmer(x.i("farmerId") != null && x.i("farmerId") > 0 ? x.i("farmerId") : authFarmer);
        String id = x.s("shipmentDeliveryId");
        // a delivery number already used by the farm is denied
        if (id == null || id.isEmpty() || findDelivery(f.id, id) != null) return prim("return", "boolean", false);
        Delivery d = new Delivery();
        d.farmerId = f.id;
        d.id = id;
        d.workerId = x.i("workerId") == null ? 0 : x.i("workerId");
        d.ts = x.s("scannedTimeStamp");
        d.destination = x.s("shippingDestination");
        d.unmarked = x.i("unmarkedLabels") == null ? 0 : x.i("unmarkedLabels");
        d.weight = x.d("weight") == null ? 0 : x.d("weight").floatValue();
        d.weightUnit = x.s("weightUnit");
        for (X t : kids(x.get("shippingTuples"))) {
            Map<String, String> tuple = new LinkedHashMap<>();
            for (X v : t.kids) tuple.put(v.name, v.text);
            d.tuples.add(tuple);
        }
        store.touch(d);
        store.deliveries.add(d);
        return prim("return", "boolean", true);
    }

    String insertQAGeneric(X qaDetails, Integer deviceId, int authFarmer) throws Fault {
        List<String> items = new ArrayList<>();
        for (X q : kids(qaDetails)) {
            Farmer f = store.farmer(q.i("FarmerId"));
            if (f == null) { Device d = store.deviceById(deviceId); f = store.farmer(d != null ? d.farmerId : authFarmer); }
            String label = q.s("LabelText");
            long millis = millis(q.s("QAScannedTimeStamp"));
            boolean ok = f != null && label != null && !label.isEmpty() && millis != Long.MIN_VALUE;
            QaRecord r = new QaRecord();
            for (X s : kids(q.get("QAQuantifiersScores"))) {
                Integer id = s.i("Id");
                Double score = s.d("Score");
                // every score must name a quantifier of the farm, or the app's own UNITS (-2)
                if (id == null || score == null || f == null || (id != -2 && store.quantifier(f, id) == null)) ok = false;
                else r.scores.put(id, score.floatValue());
            }
            if (ok) {
                boolean dup = false;
                for (QaRecord o : store.qas)
                    dup |= o.farmerId == f.id && o.label.equals(label) && o.millis == millis && o.qaScannerId == nz(q.i("QAScannerId"))
                            && o.scannerId == nz(q.i("ScannerId"));
                if (!dup) {
                    r.farmerId = f.id;
                    r.label = label;
                    r.ts = q.s("QAScannedTimeStamp");
                    r.millis = millis;
                    r.qaScannerId = nz(q.i("QAScannerId"));
                    r.scannerId = nz(q.i("ScannerId"));
                    r.actionId = nz(q.i("ActionId"));
                    r.comments = q.s("Comments");
                    r.pictures = q.s("Pictures");
                    r.deviceId = nz(deviceId);
                    store.qas.add(r);
                }
            }
            items.add(prim("item", "boolean", ok));
        }
        return array("return", "BooleanArray", "xsd:boolean", items);
    }

    String qaQueryGeneric(String label, String since, int authFarmer) throws Fault {
        if (label == null) throw new Fault("label is required");
        long from = since == null ? Long.MIN_VALUE : millis(since);
        Farmer f = store.farmer(authFarmer);
        List<Scan> history = new ArrayList<>();
        for (Scan s : store.scans)
            if (s.label.equals(label) && s.millis >= from && (f == null || s.farmerId == f.id)) history.add(s);
        history.sort(Comparator.comparingLong((Scan s) -> s.millis).reversed());
        List<QaRecord> records = new ArrayList<>();
        for (QaRecord r : store.qas)
            if (r.label.equals(label) && r.millis >= from && (f == null || r.farmerId == f.id)) records.add(r);
        records.sort(Comparator.comparingLong((QaRecord r) -> r.millis).reversed());

        List<String> scans = new ArrayList<>();
        for (Scan s : history) scans.add(scanXml("item", s));
        Farmer owner = f != null ? f : !history.isEmpty() ? store.farmers.get(history.get(0).farmerId)
                : !records.isEmpty() ? store.farmers.get(records.get(0).farmerId) : null;
        List<String> groups = new ArrayList<>();
        String section = "";
        if (owner != null) {
            Worker w = history.isEmpty() ? null : store.worker(owner, history.get(0).scannerId);
            if (w != null && w.groupId > 0) groups.add(prim("item", "string", String.valueOf(w.groupId)));
            Tree t = store.tree(owner, history.isEmpty() ? label : history.get(0).location);
            if (t == null) t = store.tree(owner, label);
            if (t != null) section = t.section;
        }
        String scansXml = array("WorkerLabelsArray", "WorkerLabelsArray", "WorkerLabels", scans);
        String groupsXml = array("GroupIDs", "GroupArray", "xsd:string", groups);
        List<String> items = new ArrayList<>();
        for (QaRecord r : records) {
            List<String> scores = new ArrayList<>();
            for (Map.Entry<Integer, Float> e : r.scores.entrySet()) {
                Quantifier q = store.quantifier(store.farmers.get(r.farmerId), e.getKey());
                scores.add(struct("item", "QAQuantifierScoreResponse", prim("Id", "int", e.getKey()),
                        prim("Name", "string", q == null ? null : q.name), prim("Type", "string", q == null ? null : q.type),
                        prim("Score", "float", e.getValue())));
            }
            String qa = struct("QADetailsGenericResponse", "QADetailsGenericResponse", prim("LabelText", "string", r.label),
                    prim("QAScannerId", "int", r.qaScannerId), prim("ScannerId", "int", r.scannerId),
                    prim("QAScannedTimeStamp", "dateTime", r.ts), prim("Comments", "string", r.comments),
                    array("QAQuantifiersScores", "QAQuantifierScoreResponseArray", "QAQuantifierScoreResponse", scores));
            items.add(struct("item", "ScanDetails", scansXml, qa, groupsXml, prim("SectionName", "string", section)));
        }
        if (records.isEmpty() && !history.isEmpty())
            items.add(struct("item", "ScanDetails", scansXml, groupsXml, prim("SectionName", "string", section)));
        return array("return", "ScanDetailsArray", "ScanDetails", items);
    }

    /** What changed for the farmer since the request's token, oldest change first, one page at a time. */
    String syncDevice(X req) throws Fault {
        if (req == null) throw new Fault("SyncRequest is required");
        Farmer f = needFarmer(req.i("FarmerId"));
        long since;
        try {
            since = JsonParser.parseString(req.s("LastSyncToken")).getAsJsonObject().get("Serial").getAsLong();
        } catch (RuntimeException e) {
            since = 0; // no token of this server yet: everything
        }
        List<Rev> changed = new ArrayList<>();
        for (Worker w : f.workers) changed.add(w);
        // label scans of every device of the farm (agro-operation scans of trees are not labels)
        for (Scan s : store.scans) if (s.farmerId == f.id && s.actionId == 0) changed.add(s);
        changed.addAll(f.boxLabels);
        changed.addAll(f.trees);
        for (Delivery d : store.deliveries) if (d.farmerId == f.id) changed.add(d);
        changed.add(f.defaultsRev);
        changed.add(f.qaRev);
        changed.add(f.actionQuantRev);
        final long from = since;
        changed.removeIf(r -> r.rev <= from);
        changed.sort(Comparator.comparingLong(r -> r.rev));
        boolean hasMore = changed.size() > pageSize;
        List<Rev> page = hasMore ? changed.subList(0, pageSize) : changed;
        // the token: how far this device has been given the changes (read back from its next request), and of the farm's
        // boxes and trees how many it has been given of how many the store holds (the app shows the difference as left)
        long serial = hasMore ? page.get(page.size() - 1).rev : Math.max(since, store.rev);
        JsonObject token = new JsonObject();
        token.addProperty("Serial", serial);
        token.add("Box", given(f.boxLabels, serial));
        token.add("Tree", given(f.trees, serial));

        Map<Class<?>, List<String>> out = new HashMap<>();
        List<String> scans = new ArrayList<>(), boxScans = new ArrayList<>(), beresheet = new ArrayList<>();
        String farmerDetails = "", qaQuantifiers = "", actionQuantifiers = "";
        for (Rev r : page) {
            if (r instanceof Worker) out.computeIfAbsent(Worker.class, k -> new ArrayList<>()).add(workerXml("item", (Worker) r));
            else if (r instanceof Scan) {
                Scan s = (Scan) r;
                boolean box = false;
                for (BoxLabel b : f.boxLabels) box |= b.label.equals(s.label);
                (box ? boxScans : isBeresheet(f, s.label) ? beresheet : scans).add(scanXml("item", s));
            } else if (r instanceof BoxLabel) {
                BoxLabel b = (BoxLabel) r;
                out.computeIfAbsent(BoxLabel.class, k -> new ArrayList<>()).add(struct("item", "BoxLabel",
                        prim("LabelText", "string", b.label), prim("ReusePolicy", "int", b.reusePolicy),
                        prim("TimeToReset", "time", b.timeToReset), prim("SecondsToReset", "int", b.secondsToReset),
                        nillable("SecondsToClose", "int", b.secondsToClose), prim("OwnerId", "int", b.ownerId)));
            } else if (r instanceof Tree) {
                Tree t = (Tree) r;
                out.computeIfAbsent(Tree.class, k -> new ArrayList<>()).add(struct("item", "Tree",
                        prim("TreeLabel", "string", t.label), prim("Row", "string", t.row), prim("Col", "string", t.col),
                        prim("SectionName", "string", t.section), prim("TreesGroupName", "string", t.group),
                        prim("VarietyName", "string", t.variety), prim("TypeName", "string", t.type)));
            } else if (r instanceof Delivery) {
                out.computeIfAbsent(Delivery.class, k -> new ArrayList<>()).add(deliveryXml((Delivery) r));
            } else if (r == f.defaultsRev) {
                Map<String, Object> d = f.defaults;
                farmerDetails = struct("FarmerDetails", "FarmerDetails", prim("ReusePolicy", "int", num(d.get("ReusePolicy"))),
                        prim("TimeToReset", "time", d.get("TimeToReset")), prim("SecondsToReset", "int", num(d.get("SecondsToReset"))),
                        prim("TimeZone", "string", d.get("TimeZone")), prim("StickerRegex", "string", d.get("StickerRegex")),
                        nillable("SecondsToClose", "int", num(d.get("SecondsToClose"))), prim("IsTimingEnabled", "boolean", d.get("IsTimingEnabled")));
            } else if (r == f.qaRev) {
                qaQuantifiers = array("QAQuantifierArray", "QAQuantifierArray", "QAQuantifier", quantifiers(f.qaQuantifiers, "QAQuantifier", null));
            } else if (r == f.actionQuantRev) {
                List<String> items = new ArrayList<>();
                for (Action a : f.actions) items.addAll(quantifiers(a.quantifiers, "ActionQuantifier", a.id));
                actionQuantifiers = array("ActionQuantifiersArray", "ActionQuantifierArray", "ActionQuantifier", items);
            }
        }
        List<String> none = new ArrayList<>();
        return struct("return", "SyncResponse",
                array("WorkerUserArray", "WorkerUserArray", "WorkerUser", out.getOrDefault(Worker.class, none)),
                array("QABoxsArray", "QADetailsArray", "QADetails", none),
                array("QAPersonalArray", "QADetailsArray", "QADetails", none),
                array("ScansArray", "WorkerLabelsArray", "WorkerLabels", scans),
                array("BoxScansArray", "WorkerLabelsArray", "WorkerLabels", boxScans),
                prim("ScanMode", "boolean", false),
                prim("WorkerBoxLastSync", "dateTime", format(System.currentTimeMillis())),
                array("BeresheetScansArray", "WorkerLabelsArray", "WorkerLabels", beresheet),
                qaQuantifiers,
                array("BoxLabelsArray", "BoxLabelArray", "BoxLabel", out.getOrDefault(BoxLabel.class, none)),
                array("TreesArray", "TreesArray", "Tree", out.getOrDefault(Tree.class, none)),
                farmerDetails,
                actionQuantifiers,
                array("ShippingDeliveryArray", "ShippingDeliveryArray", "ShippingDelivery", out.getOrDefault(Delivery.class, none)),
                prim("LastSyncToken", "string", token.toString()),
                prim("HasMore", "boolean", hasMore));
    }

    static JsonObject given(List<? extends Rev> items, long serial) {
        JsonObject o = new JsonObject();
        o.addProperty("LastUpdateSerial", items.stream().filter(r -> r.rev <= serial).count());
        o.addProperty("MaxUpdateSerialKnown", items.size());
        return o;
    }

    /** Codes of the beresheet form: 18 characters with the farm's 3-digit mapping at index 8. */
    static boolean isBeresheet(Farmer f, String code) {
        if (f.mapping == null || !f.mapping.startsWith("beresheet_")) return false;
        String map = String.format("%03d", Integer.parseInt(f.mapping.split("_")[1]));
        return code.length() == 18 && code.substring(8).startsWith(map);
    }

    List<String> quantifiers(List<Quantifier> list, String type, Integer actionId) {
        List<String> items = new ArrayList<>();
        int order = 0;
        for (Quantifier q : list) {
            List<String> f = new ArrayList<>();
            f.add(prim("Id", "int", q.id));
            f.add(prim("QuantifierOrder", "int", ++order));
            if (actionId != null) f.add(prim("ActionId", "int", actionId));
            f.add(prim("Name", "string", q.name));
            f.add(prim("Type", "string", q.type));
            f.add(prim("isMandatory", "boolean", q.mandatory));
            f.add(prim("isDefault", "boolean", q.isDefault));
            f.add(prim("DefaultValue", "float", q.defaultValue));
            f.add(prim("MinVal", "float", q.min));
            f.add(prim("MaxVal", "float", q.max));
            items.add(struct("item", type, f.toArray(new String[0])));
        }
        return items;
    }

    String workerXml(String name, Worker w) {
        return struct(name, "WorkerUser", prim("id", "int", w.id), prim("farmerId", "int", w.farmerId),
                prim("displayId", "int", w.displayId), prim("firstname", "string", w.firstname),
                prim("lastname", "string", w.lastname), prim("canUserFAManagerMode", "boolean", w.manager),
                prim("password", "string", w.password), prim("status", "int", w.status));
    }

    String scanXml(String name, Scan s) {
        return struct(name, "WorkerLabels", prim("ScanId", "int", s.id), prim("ActionId", "int", s.actionId),
                prim("ScannerWorkerId", "int", s.scannerId), prim("LabelText", "string", s.label),
                prim("ScannedTimeStamp", "dateTime", s.ts), prim("Longitude", "double", s.lng == null ? 0.0 : s.lng),
                prim("Latitude", "double", s.lat == null ? 0.0 : s.lat), prim("Accuracy", "double", s.accuracy == null ? 0.0 : s.accuracy),
                prim("DeviceId", "int", s.deviceId), prim("LocationLabel", "string", s.location),
                prim("ContainerTypeId", "int", s.containerTypeId));
    }

    /** The label as the app sent it, so it can match the answer to its scan. */
    String labelXml(String name, X l, Integer scanId) {
        return struct(name, "WorkerLabels", prim("ScanId", "int", scanId != null ? scanId : l.i("ScanId")), prim("ActionId", "int", l.i("ActionId")),
                prim("ScannerWorkerId", "int", l.i("ScannerWorkerId")), prim("LabelText", "string", l.s("LabelText")),
                prim("ScannedTimeStamp", "dateTime", l.s("ScannedTimeStamp")), prim("Longitude", "double", l.d("Longitude")),
                prim("Latitude", "double", l.d("Latitude")), prim("Accuracy", "double", l.d("Accuracy")),
                prim("DeviceId", "int", l.i("DeviceId")), prim("LocationLabel", "string", l.s("LocationLabel")),
                prim("ContainerTypeId", "int", l.i("ContainerTypeId")));
    }

    String deliveryXml(Delivery d) {
        List<String> tuples = new ArrayList<>();
        for (Map<String, String> t : d.tuples) {
            List<String> f = new ArrayList<>();
            for (String k : new String[]{"label", "labelType", "container", "containerType", "contractor", "lot", "type", "species", "pack", "pool"})
                f.add(prim(k, "string", t.get(k)));
            tuples.add(struct("item", "ShippingTuple", f.toArray(new String[0])));
        }
        return struct("item", "ShippingDelivery", prim("shipmentDeliveryId", "string", d.id), prim("farmerId", "int", d.farmerId),
                prim("workerId", "int", d.workerId), prim("scannedTimeStamp", "dateTime", d.ts),
                prim("shippingDestination", "string", d.destination), prim("unmarkedLabels", "int", d.unmarked),
                prim("weight", "float", d.weight), prim("weightUnit", "string", d.weightUnit),
                array("shippingTuples", "ShippingTupleArray", "ShippingTuple", tuples));
    }

    // ---------------------------------------------------------------- SOAP XML in and out

    /** One element of the request: its local name, text, and child elements (hrefs resolved). */
    static class X {
        String name, text;
        boolean nil;
        List<X> kids = new ArrayList<>();

        X get(String n) { for (X k : kids) if (k.name.equals(n)) return k.nil ? null : k; return null; }
        String s(String n) { X k = get(n); return k == null ? null : k.text; }
        Integer i(String n) { String v = s(n); return v == null || v.trim().isEmpty() ? null : Integer.valueOf(v.trim()); }
        Long l(String n) { String v = s(n); return v == null || v.trim().isEmpty() ? null : Long.valueOf(v.trim()); }
        Double d(String n) { String v = s(n); return v == null || v.trim().isEmpty() ? null : Double.valueOf(v.trim()); }
    }

    static List<X> kids(X x) { return x == null ? new ArrayList<>() : x.kids; }

    static X parseCall(byte[] body) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element env = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element bodyEl = null, call = null;
        for (Element e : elements(env)) if ("Body".equals(e.getLocalName())) bodyEl = e;
        if (bodyEl == null) throw new Exception("no Body");
        Map<String, Element> ids = new HashMap<>();
        for (Element e : elements(bodyEl)) {
            if (e.hasAttribute("id")) ids.put(e.getAttribute("id"), e);
            else if (call == null) call = e;
        }
        if (call == null) throw new Exception("no operation");
        return toX(call, call.getLocalName(), ids, 0);
    }

    static X toX(Element e, String name, Map<String, Element> ids, int depth) {
        X x = new X();
        x.name = name;
        if (e.hasAttribute("href") && e.getAttribute("href").startsWith("#") && depth < 50) {
            Element ref = ids.get(e.getAttribute("href").substring(1));
            if (ref != null) return toX(ref, name, ids, depth + 1);
        }
        String nil = e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil");
        String nul = e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "null");
        x.nil = "true".equals(nil) || "1".equals(nil) || "true".equals(nul) || "1".equals(nul);
        List<Element> children = elements(e);
        for (Element c : children) x.kids.add(toX(c, c.getLocalName() != null ? c.getLocalName() : c.getTagName(), ids, depth + 1));
        x.text = x.nil ? null : e.getTextContent();
        return x;
    }

    static List<Element> elements(Element e) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) out.add((Element) n);
        return out;
    }

    static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:tns=\"" + NS + "\"><SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    /** A simple value; a null one is left out (the reader keeps its default). */
    static String prim(String name, String xsdType, Object value) {
        if (value == null) return "";
        return "<" + name + " xsi:type=\"xsd:" + xsdType + "\">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    /** A value that is null on purpose is written as a nil element. */
    static String nillable(String name, String xsdType, Object value) {
        return value == null ? "<" + name + " xsi:nil=\"true\"/>" : prim(name, xsdType, value);
    }

    static String struct(String name, String type, String... fields) {
        return "<" + name + " xsi:type=\"tns:" + type + "\">" + String.join("", fields) + "</" + name + ">";
    }

    /** An encoded array; itemType is a tns type name or an "xsd:" one. */
    static String array(String name, String type, String itemType, List<String> items) {
        String it = itemType.startsWith("xsd:") ? itemType : "tns:" + itemType;
        return "<" + name + " xsi:type=\"tns:" + type + "\" SOAP-ENC:arrayType=\"" + it + "[" + items.size() + "]\">"
                + String.join("", items) + "</" + name + ">";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    void sendFault(HttpExchange ex, String code, String message) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8", envelope("<SOAP-ENV:Fault><faultcode>" + code + "</faultcode><faultstring>"
                + esc(message) + "</faultstring></SOAP-ENV:Fault>").getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- translations file

    /** Header of languages, the LANG_VERSION row, then one row per quantifier name of any farm. */
    void handleLang(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder("ID");
        synchronized (store) {
            List<String> langs = store.seed.languages;
            for (String l : langs) sb.append('\t').append(l);
            sb.append("\nLANG_VERSION\t").append(store.seed.langVersion).append('\n');
            Map<String, Quantifier> byName = new LinkedHashMap<>();
            Quantifier units = new Quantifier(); // the app's own quantifier UNITS (id -2), in no farm's list
            units.name = "UNITS";
            units.names.putAll(Map.of("English", "Units", "Hebrew", "יחידות", "Spanish", "Unidades"));
            byName.put(units.name, units);
            for (Farmer f : store.farmers.values()) {
                for (Quantifier q : f.qaQuantifiers) byName.putIfAbsent(q.name, q);
                for (Quantifier q : store.actionQuantifiers(f)) byName.putIfAbsent(q.name, q);
            }
            for (Quantifier q : byName.values()) {
                sb.append(q.name);
                for (String l : langs) sb.append('\t').append(q.names.getOrDefault(l, "English".equals(l) ? q.name : ""));
                sb.append('\n');
            }
        }
        send(ex, 200, "text/plain; charset=UTF-16", sb.toString().getBytes(StandardCharsets.UTF_16));
    }

    // ---------------------------------------------------------------- REST

    void handleRest(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) params.putAll(form(body));
            Object result;
            synchronized (store) {
                Farmer f = restFarmer(ex, params);
                if (f == null) { json(ex, 401, error("Unknown farmer or device")); return; }
                switch (path) {
                    case "latest/process/containers/get.php": result = containers(f); break;
                    case "latest/manage/workers/add.php": result = addWorkers(f, data(params, body)); break;
                    case "latest/process/times/add.php": result = addTimes(f, data(params, body), params, ex); break;
                    default: json(ex, 404, error("No such service " + path)); return;
                }
            }
            json(ex, 200, GSON.toJsonTree(result));
        } catch (RuntimeException e) {
            json(ex, 400, error(String.valueOf(e)));
        }
    }

    /** The farmer of a REST call: Basic "<farmerId>:pass", else a farmerId or deviceId in headers or parameters. */
    Farmer restFarmer(HttpExchange ex, Map<String, String> params) {
        Integer id = basicAuthFarmer(ex);
        if (id == null || store.farmer(id) == null) id = parseInt(first(ex, params, "farmerId", "FarmerId", "X-Farmer-Id"));
        if (id == null || store.farmer(id) == null) {
            Device d = device(first(ex, params, "deviceId", "DeviceId", "X-Device-Id"));
            id = d == null ? null : d.farmerId;
        }
        return store.farmer(id);
    }

    Device device(String id) {
        if (id == null) return null;
        Device d = store.devices.get(id);
        return d != null ? d : store.deviceById(parseInt(id));
    }

    static String first(HttpExchange ex, Map<String, String> params, String... names) {
        for (String n : names) {
            String v = ex.getRequestHeaders().getFirst(n);
            if (v == null) v = params.get(n);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    static Integer parseInt(String s) {
        try { return s == null ? null : Integer.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    /** The JSON list a call carries: the "data" field, else the body itself (a list, or an object holding "data"). */
    static JsonArray data(Map<String, String> params, String body) {
        JsonElement e = JsonParser.parseString(params.containsKey("data") ? params.get("data") : body);
        if (e.isJsonObject() && e.getAsJsonObject().has("data")) e = e.getAsJsonObject().get("data");
        if (e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        if (!e.isJsonArray()) throw new IllegalArgumentException("data must be a JSON list");
        return e.getAsJsonArray();
    }

    List<Map<String, Object>> containers(Farmer f) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Container c : f.containers) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ContainerTypeId", c.id);
            m.put("Name", c.name);
            m.put("Material", c.material);
            m.put("Weight", c.weight);
            out.add(m);
        }
        return out;
    }

    /** Creates each worker (a taken or missing display id gets the next free one) and answers with them. */
    List<Map<String, Object>> addWorkers(Farmer f, JsonArray list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            Worker w = new Worker();
            w.id = store.nextWorkerId++;
            w.farmerId = f.id;
            w.firstname = str(o, "firstName");
            w.lastname = str(o, "lastName");
            w.password = str(o, "password") == null ? "" : str(o, "password");
            w.mobileNumber = str(o, "mobileNumber");
            w.status = 0;
            Integer display = parseInt(str(o, "displayId"));
            LinkedHashSet<Integer> taken = new LinkedHashSet<>();
            int max = 0;
            for (Worker x : f.workers) { taken.add(x.displayId); max = Math.max(max, x.displayId); }
            w.displayId = display != null && display > 0 && !taken.contains(display) ? display : max + 1;
            Integer group = parseInt(str(o, "groupId"));
            for (Group g : f.groups) if (group != null && g.id == group) w.groupId = g.id;
            f.workers.add(w);
            store.touch(w);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", w.id);
            m.put("password", w.password);
            m.put("displayId", w.displayId);
            m.put("firstName", w.firstname);
            m.put("lastName", w.lastname);
            m.put("mobileNumber", w.mobileNumber);
            m.put("status", w.status);
            m.put("groupId", w.groupId);
            out.add(m);
        }
        return out;
    }

    /** One answer per time entry: true when stored (or stored already), false for a worker the farm lacks. */
    List<Boolean> addTimes(Farmer f, JsonArray list, Map<String, String> params, HttpExchange ex) {
        Device d = device(first(ex, params, "deviceId", "DeviceId", "X-Device-Id"));
        List<Boolean> out = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            TimeEntry t = new TimeEntry();
            t.farmerId = f.id;
            t.deviceId = d == null ? 0 : d.id;
            t.workerId = lng(o, "workerId");
            t.timeStamp = lng(o, "timeStamp");
            t.type = (int) lng(o, "type");
            t.sectorId = lng(o, "sectorId");
            t.actionId = lng(o, "actionId");
            t.latitude = dbl(o, "latitude");
            t.longitude = dbl(o, "longitude");
            t.accuracy = dbl(o, "positionAccuracy");
            t.locationCode = str(o, "locationCode");
            boolean ok = store.worker(f, t.workerId) != null && t.timeStamp > 0;
            boolean dup = false;
            for (TimeEntry x : store.times) dup |= x.farmerId == f.id && x.workerId == t.workerId && x.timeStamp == t.timeStamp;
            if (ok && !dup) store.times.add(t);
            out.add(ok);
        }
        return out;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A whole number, or a date-time text (ISO) read as epoch millis; 0 when absent. */
    static long lng(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null) return 0;
        try { return Long.parseLong(s.trim()); } catch (NumberFormatException e) { long m = millis(s); return m == Long.MIN_VALUE ? 0 : m; }
    }

    static double dbl(JsonObject o, String k) {
        String s = str(o, k);
        return s == null ? 0 : Double.parseDouble(s);
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            try {
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    static void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // com.sun.net.httpserver drops a kept-alive connection after 30 idle seconds; a client keeping it would learn so only
        // on its next request (unexpected end of stream), so each answer ends its connection
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** Epoch millis of an ISO date-time (offset optional, UTC then), or Long.MIN_VALUE. */
    static long millis(String s) {
        if (s == null) return Long.MIN_VALUE;
        s = s.trim();
        try { return OffsetDateTime.parse(s).toInstant().toEpochMilli(); } catch (RuntimeException ignored) { }
        try { return LocalDateTime.parse(s.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli(); } catch (RuntimeException ignored) { }
        try { return Long.parseLong(s); } catch (NumberFormatException ignored) { }
        return Long.MIN_VALUE;
    }

    static String format(long millis) {
        return TS.format(Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC));
    }

    static int nz(Integer i) { return i == null ? 0 : i; }

    static Integer num(Object o) { return o == null ? null : ((Number) o).intValue(); }

    static String md5(String s) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new java.math.BigInteger(1, h));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
