/*
 * Keeps the pick app's persistent settings as static preference objects, each bound to a storage
 * key with a default value. Because fields initialise in textual order before the static block
 * runs, several defaults are worked out once, when the class loads. The static block then applies
 * defaults to three preferences, fills in implied change-workers flags and moves the legacy
 * worker-tags flag onto the newer policy. Helper methods turn stored choices into timestamps or
 * milliseconds. Farmer-id checks switch some features on for a fixed set of farmers or in debug
 * builds.
 */
package com.pelnotia.preferences.pickapp;

import android.os.Build;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.datatypes.FarmerDefaults;
import com.pelnotia.farmwork.gps.ComparableLocation;
import com.pelnotia.preferences.BooleanPreference;
import com.pelnotia.preferences.DatePreference;
import com.pelnotia.preferences.FlagsIntPreference;
import com.pelnotia.preferences.GsonPreference;
import com.pelnotia.preferences.IntPreference;
import com.pelnotia.preferences.StringEnumPreference;
import com.pelnotia.preferences.StringPreference;
import com.pelnotia.utils.Utils;

import java.util.Date;

public class Prefs {

    /**
     * Holds an interval code, not a day count: getExtrasAfterDate passes it through toDays, and
     * the default 0 means "since today's midnight".
     */
    public  static IntPreference excludeFromDeliveryAfter = new IntPreference("DELIVERY_NOTE_AFTER_DATE_INTERVAL", 0);
    /**
     * Holds the same kind of interval code, read by getScansHistoryDate through toDays.
     */
    public  static IntPreference scansHistoryInterval = new IntPreference("SCANS_HISTORY_AFTER_DATE_INTERVAL", 0);
    public  static StringPreference appMode = new StringPreference("mode", "Per Box");
    public  static StringPreference currentTreeLocationCode = new StringPreference("TreeLabel");
    public  final static int CONTAINER_TYPE_ID_DEFAULT_VALUE = 0;
    public  static IntPreference currentContainerTypeId = new IntPreference("ContainerTypeId", CONTAINER_TYPE_ID_DEFAULT_VALUE);
    /**
     * get is overridden so an unset value falls back to a default that depends on
     * pickManagerDevice.
     */
    public  static StringPreference scanMode = new StringPreference("list_scan_mode") {
        @Override
        public String get() {
            // The fallback is worked out on every read, so changing pickManagerDevice changes the
            // effective scan mode until a value is stored: a manager device gets "Scan By Scan"
            // and other devices get "Continuous Scan".
            return (isSet()? super.get() : (pickManagerDevice.get()? "Scan By Scan" : "Continuous Scan"));
        }
    };
    public  static StringPreference deviceId = new StringPreference("device_name");
    public  static StringEnumPreference decodingLib    =   new StringEnumPreference("decoding_lib", R.array.decoding_libs, "Mobile Vision by Google");
    /**
     * Only the first word of the stored text is used, by getMaxScanTimeInMillis, so the default
     * "15 Seconds" gives 15000 ms.
     */
    public  static StringEnumPreference maxScanTime	  = new StringEnumPreference("max_scan_time", R.array.scanningTimeArrayVal, "15 Seconds");
    /**
     * Only the two BarcodeInputMode strings are allowed, and the default is chosen once from the
     * device manufacturer while the class initialises.
     */
    public  static StringEnumPreference barcodeInputMode = new StringEnumPreference("BARCODE_INPUT_MODE", new String[]{BarcodeInputMode.SCAN, BarcodeInputMode.BARCODE_READER}, defaultBarcodeInputMode());

    public  static BooleanPreference showActiveWorkers= 		new BooleanPreference("showActiveWorkers", true);
    public  static BooleanPreference sortSelection= 		new BooleanPreference("SORT_SELECTION", true);
    public  static BooleanPreference multiUserDevice= 		new BooleanPreference("MULTI_USER_DEVICE", true);
    public  static BooleanPreference needToShowChangeUser= 		new BooleanPreference("NEED_TO_CHOOSE_USER", true);
    public  static BooleanPreference scrollToChange= 		new BooleanPreference("SCROLL_TO_CHANGE", false);
    public  static BooleanPreference skipToQuickFill= 		new BooleanPreference("SKIP_TO_QUICK_FILL", false);
    public  static BooleanPreference sendAfterQuickFill= 		new BooleanPreference("SEND_AFTER_QUICK_FILL", false);
    public  static BooleanPreference autoFocus= 		new BooleanPreference("AUTO_FOCUS", false);
    public  static BooleanPreference pickManagerDevice= 		new BooleanPreference("PICK_MANAGER_DEVICE", false);
    public  static BooleanPreference scanCounterEnabled= 		new BooleanPreference("scan_counter_enabled", false);
    public  static BooleanPreference showUsersDisplayId= 		new BooleanPreference("showUsersDisplayId", false);
    public  static BooleanPreference enableServiceInBackground= 		new BooleanPreference("enableServiceInBackground", false);
    public  static BooleanPreference autoConnectBtWeight= 		new BooleanPreference("autoConnectBtWeight", false);
    public  static StringPreference btWeightDeviceName= 		new StringPreference("btWeightDeviceName", null);
    /**
     * Read only by the migration in the static block, which clears it once it has been carried
     * over to workerTagsPolicy.
     */
    private static BooleanPreference workerTags= 		new BooleanPreference("ALLOW_SCAN_WORKER", false);           //old
    public  static WorkerTagsPolicyPreference workerTagsPolicy=         new WorkerTagsPolicyPreference();                //new
    public  static BooleanPreference changeUserInTagMode = new BooleanPreference("changeUserInTagMode", false);
    public  static BooleanPreference showTimingSummary = new BooleanPreference("showTimingSummary", true);


    public  static IntPreference loggedUser = new IntPreference("KEY_LOGGED_USER_ID", -1);

    public  static IntPreference loggedFarmer = new IntPreference("KEY_LOGGED_FARMER_USER", -1);

    public  static DatePreference dayForChangeWorker = 		new DatePreference("appLastOpened", new Date(0));
    public  static DatePreference dayForChangeAgrotechnicalOperation = 		new DatePreference ("dayForChangeAgrotechnicalOperation", new Date(0));
    public  static IntPreference gpsServiceErrorCode  = new IntPreference("gpsServiceErrorCode", -1);


    public  static IntPreference currentAgrotechnicalOperationId = new IntPreference("KEY_CHOOSEN_ACTION_ID", 0);   //default 0


    /**
     * Bit flags whose default is the daily bit (2); the constants below give the values.
     */
    public  static FlagsIntPreference  forceLocationPolicy = new FlagsIntPreference("forceLocationPolicy", Prefs.VALUE_FORCE_LOCATION_DAILY);
    /**
     * NEVER is 0, ONCE is bit 1 and DAILY is bit 2.
     */
    public  final static int    VALUE_FORCE_LOCATION_NEVER = 		0;
    public  final static int    VALUE_FORCE_LOCATION_ONCE = ( 1 << 0 );
    public  final static int    VALUE_FORCE_LOCATION_DAILY = ( 1 << 1 );
    public  final static int    VALUE_FORCE_LOCATION_APP_OPENING = 3;
    public  final static int    VALUE_FORCE_LOCATION_CHANGE_USER = 4;
    public  final static int    VALUE_FORCE_LOCATION_SCAN_SERIES = 5;

    /**
     * Holds any mix of the block, sub-block and tree bits below, with block alone (1) as the
     * default.
     */
    public  static FlagsIntPreference  timingInLocation = new FlagsIntPreference("timingInLocation", Prefs.VALUE_TIMING_IN_LOCATION_BLOCK);
    public  final static int    VALUE_TIMING_IN_LOCATION_BLOCK = ( 1 << 0 );
    public  final static int    VALUE_TIMING_IN_LOCATION_SUB_BLOCK = ( 1 << 1 );
    public  final static int    VALUE_TIMING_IN_LOCATION_TREE = ( 1 << 2 );


    /**
     * The default is fixed at class load from the multiUserDevice value at that moment: 66 (bits 2
     * and 64) or 0.
     */
    public  static FlagsIntPreference  changeWorkersPolicy = new FlagsIntPreference("changeWorkersPolicy", multiUserDevice.get() ? 66 : 0);


    public  static FlagsIntPreference  changeAgrotechnicalOperationPolicy = new FlagsIntPreference("changeAgrotechnicalOperationPolicy", 0);


    /**
     * The default is worker plus box (2 | 4 = 6), with location strictness off.
     */
    public  static FlagsIntPreference  strictnessPolicy = new FlagsIntPreference("strictnessPolicy", Prefs.VALUE_STRICTNESS_WORKER | Prefs.VALUE_STRICTNESS_BOX);
    public  final static int    VALUE_STRICTNESS_LOCATION = ( 1 << 0 );
    public  final static int    VALUE_STRICTNESS_WORKER = ( 1 << 1 );
    public  final static int    VALUE_STRICTNESS_BOX = ( 1 << 2 );



    public  static DatePreference lastLocationInputDate = 		new DatePreference ("lastLocationInputDate", new Date(0));



    public  static StringPreference serverSyncToken = 	new StringPreference  ( "FarmWorkSyncInService.KEY_STATE_IN_SERVER" );
    public  static DatePreference	activeWorkersUpdateDate =	new DatePreference  ( "WorkerListAdapter.KEY_LAST_TS", new Date(0) );
    public  static StringPreference activeWorkersJson =	new StringPreference  ( "WorkerListAdapter.KEY_LRU", null );
    public  static StringPreference favouriteWorkersJson =	new StringPreference  ( "WorkerListAdapter.favouriteWorkersJson", null );
    public  static IntPreference	activeWorkers = new IntPreference ( "FarmWorkSyncOutWorker.KEY_ACTIVE_WORKERS", 0 );
    public  static BooleanPreference workersPending = new BooleanPreference	    ( "FarmWorkSyncOutService.KEY_IS_WORKERS_PENDING", false );
    public  static  GsonPreference<ComparableLocation>	bestLocation = new GsonPreference<>("LocationService.BestLocation", ComparableLocation.class);
    public  static BooleanPreference isInTimingMode = new BooleanPreference	    ( "isInTimingMode", false );


    static{
        // These defaults are applied before the policy check and the migration below read the
        // preferences.
        forceLocationPolicy.applyDefaultValue();
        barcodeInputMode.applyDefaultValue();
        workerTagsPolicy.applyDefaultValue();

        // Runs after the defaults have been applied, so changeWorkersPolicy gains any implied
        // lower flags.
        ensureWorkerPolicyIsCorrect();

        // migrate the legacy worker tags flag to the tags policy
        if (workerTags.get()) {
            workerTagsPolicy.set(WorkerTagsPolicyPreference.LIST_TAGS_TOGGLE);
            // Clearing the legacy flag makes the migration happen only once; later loads see false
            // and leave the policy alone.
            workerTags.clear();
        }
    }

    /**
     * The toDays offset is applied to the getTonight value. With a stored 2 the result is seven
     * days before tonight; with 0 it is the midnight that began today.
     */
    public static long getExtrasAfterDate(){
        // toDays maps 0 to 0, 2 to -7 and 3 to -30, and any other stored code to -2. So 3 gives
        // thirty days before tonight, and 1 gives two days before tonight.
        int days = toDays(excludeFromDeliveryAfter.get(0));
        // A zero offset skips getTonight and returns the midnight before the current time, in the
        // farmer's time zone.
        if(days == 0)
            return Utils.getMidnightBefore(System.currentTimeMillis(),FarmerDefaults.get().timeZone);
        return Utils.addDays(Utils.getTonight(FarmerDefaults.get().timeZone),days,FarmerDefaults.get().timeZone);
    }

    public static long getScansHistoryDate(){
        // Same computation as getExtrasAfterDate, driven by scansHistoryInterval.
        int days = toDays(scansHistoryInterval.get(0));
        if(days == 0)
            return Utils.getMidnightBefore(System.currentTimeMillis(),FarmerDefaults.get().timeZone);
        return Utils.addDays(Utils.getTonight(FarmerDefaults.get().timeZone),days,FarmerDefaults.get().timeZone);
    }

    public static long getMaxScanTimeInMillis() {
        // Each check splits the stored text and compares its first word. For example, "20 Seconds"
        // gives "20" and so 20000.
        String minChosen = Prefs.maxScanTime.get();
        if(minChosen.split(" ")[0].equals("5"))
            return 5000;
        else if(minChosen.split(" ")[0].equals("10"))
            return 10000;
        else if(minChosen.split(" ")[0].equals("15"))
            return 15000;
        else if(minChosen.split(" ")[0].equals("20"))
            return 20000;
        else if(minChosen.split(" ")[0].equals("30"))
            return 30000;
        // Any first word other than 5, 10, 15, 20 or 30 ends here with -1.
        return -1;
    }

    private static String defaultBarcodeInputMode() {
        // The lowercased manufacturer is matched as a substring, so any name containing "zebra" or
        // "honeywell" defaults to the hardware barcode reader.
        String manufacturer = Build.MANUFACTURER.toLowerCase();

        if (manufacturer.contains("zebra") || manufacturer.contains("honeywell"))
            return BarcodeInputMode.BARCODE_READER;

        return BarcodeInputMode.SCAN;
    }

    /**
     * Its strings are the values stored in barcodeInputMode.
     */
    public static class BarcodeInputMode
    {
        public static final String SCAN = "SCAN_OPTION";
        public static final String BARCODE_READER = "BARCODE_READER";
    }

    // each of these flags also turns on the flag just below it
    private static void ensureWorkerPolicyIsCorrect() {
        // Each check reads the current value again before OR-ing in the lower bit. For example,
        // the multi-user default 66 (2 | 64) becomes 67 here.
        if (changeWorkersPolicy.isOn(2)){
            changeWorkersPolicy.set(changeWorkersPolicy.get() | 1);
        }

        if (changeWorkersPolicy.isOn(32)){
            changeWorkersPolicy.set(changeWorkersPolicy.get() | 16);
        }

        if (changeWorkersPolicy.isOn(128)){
            changeWorkersPolicy.set(changeWorkersPolicy.get() | 64);
        }

        if (changeWorkersPolicy.isOn(8)){
            changeWorkersPolicy.set(changeWorkersPolicy.get() | 4);
        }
    }

    // features below are enabled per farmer id
    public static boolean isDynamicContainerActive() {
        // The farmer id is read from the database on every call, even when DEBUG already makes the
        // result true.
        int farmerId = FarmWorkDatabase.getInstance().getFarmerId();
        return  (FarmWorkApplication.DEBUG) ||
                farmerId == 95 ||
                farmerId == 16 ||
                farmerId == 431 ||
                farmerId == 812 ||
                farmerId == 781 ||
                farmerId == 783 ||
                farmerId == 241 ||
                farmerId == 485 ||
                farmerId == 820 ||
                farmerId == 199 ||
                farmerId == 824 ||
                farmerId == 121 ||
                farmerId == 230 ||
                farmerId == 229 ||
                farmerId == 816 ||
                farmerId == 395;
    }

    /**
     * Its farmer list is a subset of isDynamicContainerActive's, and DEBUG turns it on for every
     * farmer.
     */
    public static boolean isUnitsQAQuantifierActive() {
        int farmerId = FarmWorkDatabase.getInstance().getFarmerId();
        return (FarmWorkApplication.DEBUG) ||
                farmerId == 95 ||
                farmerId == 16 ||
                farmerId == 431 ||
                farmerId == 812 ||
                farmerId == 781 ||
                farmerId == 783 ||
                farmerId == 820 ||
                farmerId == 121;
    }

    /**
     * Uses the same farmer ids as isScansRetryEnabled.
     */
    public static boolean isScansHistoryEnabled() {
        int farmerId = FarmWorkDatabase.getInstance().getFarmerId();
        return (FarmWorkApplication.DEBUG) ||
                farmerId == 95 ||
                farmerId == 16 ||
                farmerId == 431 ||
                farmerId == 230 ||
                farmerId == 781;
    }

    /**
     * Uses the same farmer ids as isScansHistoryEnabled.
     */
    public static boolean isScansRetryEnabled() {
        int farmerId = FarmWorkDatabase.getInstance().getFarmerId();
        return (FarmWorkApplication.DEBUG) ||
                farmerId == 95 ||
                farmerId == 16 ||
                farmerId == 431 ||
                farmerId == 230 ||
                farmerId == 781;
    }

    /**
     * Unlike the other checks, DEBUG does not turn this on; only farmer 121 gets true.
     */
    public static boolean isQSInspectorIsPicker() {
        int farmerId = FarmWorkDatabase.getInstance().getFarmerId();
        return farmerId == 121;
    }
    /**
     * Turns the stored interval code into a signed day offset for Utils.addDays. Negative values
     * move back from tonight, and 0 tells callers to use today's midnight.
     */
    private static int toDays(int pref){
        switch (pref){
            case 0: return 0;
            case 2: return  -1 * 7;
            case 3: return  -1 * 30;
            default: return -2;
        }
    }
}
