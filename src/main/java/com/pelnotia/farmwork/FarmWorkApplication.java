/*
 * Boots the app process and serves as a static locator for shared state that the rest of the
 * program reads through this class. onCreate must run first, since it sets context, dsp and
 * farmWorkDatabase, which nearly every static helper here uses. It loads the farmer mapping and
 * debug flag, gates analytics on whether a sibling app is installed, opens the database and wires
 * observers. Those observers start the flow service for the stored mode, switch hardware barcode
 * input on or off, and sync tag policy. Process lifecycle observers restart the mode's service on
 * foreground, and on background they stop it and save and drop the lazily built worker and
 * delivery-note caches.
 */
package com.pelnotia.farmwork;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.device.ScanManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.amplifyframework.core.AmplifyConfiguration;
import com.amplifyframework.storage.s3.AWSS3StoragePlugin;
import com.datalogic.decode.BarcodeManager;
import com.datalogic.decode.DecodeException;
import com.datalogic.decode.DecodeResult;
import com.datalogic.decode.ReadListener;
import com.facebook.stetho.Stetho;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pelnotia.farmwork.QA.QAActivity;
import com.pelnotia.farmwork.barcodereader.HardwareBarcodeReceiver;
import com.pelnotia.farmwork.bereshit.BereshitHelper;
import com.pelnotia.farmwork.broadcast.ConnectivityStatusHandler;
import com.pelnotia.farmwork.broadcast.GPSStatusHandler;
import com.pelnotia.farmwork.broadcasts.BarcodeInputReceiver;
import com.pelnotia.farmwork.broadcasts.Broadcast;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.broadcasts.types.AppOpenedBroadcast;
import com.pelnotia.farmwork.broadcasts.types.BarcodeInputBroadcast;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.UserSelectionManager;
import com.pelnotia.farmwork.db.datatypes.FarmerDefaults;
import com.pelnotia.farmwork.gcm.VersionUpdateHandler;
import com.pelnotia.farmwork.gps.ComparableLocation;
import com.pelnotia.farmwork.inputsources.BarcodeInputSource;
import com.pelnotia.farmwork.language.LanguageHandler;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.ActiveWorkerDataSource;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.FavouriteWorkerDataSource;
import com.pelnotia.farmwork.pickapp.ui.listfragment.change_user.QSWorkerSelectActivity;
import com.pelnotia.farmwork.services.AgroService;
import com.pelnotia.farmwork.services.DeliveryNoteService;
import com.pelnotia.farmwork.services.FlowService;
import com.pelnotia.farmwork.services.PerBoxService;
import com.pelnotia.farmwork.services.PersonalService;
import com.pelnotia.farmwork.services.QCService;
import com.pelnotia.farmwork.services.QSService;
import com.pelnotia.fwms.webservice.new_user_service.NewUserDataSource;
import com.pelnotia.fwms.webservice.service_common.AddAuthTokenInterceptor;
import com.pelnotia.fwms.webservice.service_common.FieldGsonConverterFactory;
import com.pelnotia.fwms.webservice.service_common.TimeRepositoryTypeAdapter;
import com.pelnotia.fwms.webservice.time_service.TimeServerDataSource;
import com.pelnotia.pickapp.delivery_note.model.DeliveryNoteManager;
import com.pelnotia.pickapp.delivery_note.model.DeliveryNotesDataSource;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Analytics;
import com.pelnotia.utils.ErrorReportUtil;
import com.pelnotia.utils.SetWorkerName;
import com.pelnotia.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FarmWorkApplication extends MultiDexApplication {


	/**
	 * Preference key for the farmer mapping string, stored in the form prefix_number, which set()
	 * parses.
	 */
	public static final String FARMER_MAPPING_KEY = "bereshit";
	public static final String KEY_SERVER_URL = "server_url";

	/**
	 * Format version of the stored mapping; updateMapping upgrades values saved under version 0 to
	 * this version.
	 */
	private static int MAPPING_VERSION = 1;

	public static SetWorkerName setWorkerName;

	private static boolean isBereshit;
	private static boolean isBaraam;

	private static String farmerMapping;

	/**
	 * Mode and extra-key constants are stored in Prefs.appMode or passed as Intent extras, and
	 * they are matched by exact string equality, so changing a value breaks any mode or extra
	 * already saved or sent.
	 */
	public static final String LOCATION_MODE_NONE = "LOCATION_MODE_NONE";
	public static final String LOCATION_MODE_SCAN = "LOCATION_MODE_SCAN";
	public static final String LOCATION_MODE_LIST = "LOCATION_MODE_LIST";
	public static final String LOCATION_MODE_GPS = "LOCATION_MODE_GPS";

	public static final String KEY_CURRENT_LOCATION_LAT = "CURRENT_LOCATION_KEY_LAT";
	public static final String KEY_CURRENT_LOCATION_LNG = "CURRENT_LOCATION_KEY_LNG";

	public static final String SCAN_BY_SCAN = "Scan By Scan";
	public static final String CONTINUOUS_SCAN = "Continuous Scan";
	public static final String TREE_LABEL = "TreeLabel";
	public static final String CONTAINER_TYPE_ID = "ContainerTypeId";
	public static final String MODE_PERSONAL = "Personal";
	public static final String MODE_ACTION = "Action Mode";
	public static final String MODE_LOCATION_PICKAPP = "LOCATION_PICKAPP_MODE";
	public static final String MODE_QC = "QA";
	public static final String MODE_QS = "QS";
	public static final String MODE_PER_BOX = "Per Box";
	public static final String MODE_DELIVERY_NOTE = "MODE" + ".delivery mode";
	public static final String KEY_EXTRA_WORKERS = "KEY_EXTRA_WORKER";
	public static final String KEY_EXTRA_SCAN_LOCATION = "KEY_EXTRA_SCAN_LOCATION";
	public static final String KEY_EXTRA_SCAN_CODE = "QAActivity.KEY_EXTRA";

	public static FarmWorkApplication context;
	public static SharedPreferences dsp;
	public static FarmWorkDatabase farmWorkDatabase;
	public static boolean DEBUG;
	public static int SERVER_DEVICE_ID;
	private static Retrofit retrofit;
	private static OkHttpClient client;
	private static NewUserDataSource newUserDataSource;
	private static TimeServerDataSource timeServerDataSource;
	public static PatternHandler patternHandler;
	private static DeliveryNoteManager deliveryNoteManager;
	private static DeliveryNotesDataSource deliveryNotesDataSource;
	private static ActiveWorkerDataSource activeWorkerDataSource;
	private static FavouriteWorkerDataSource favouriteWorkerDataSource;
	public static FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Broadcast actions for an external scan service: the helper methods at the end send the first
	 * five, and the hardware receiver's filter listens for the last four.
	 */
	private String SCANNER_INIT = "unitech.scanservice.init";
	private String SCAN2KEY_SETTING = "unitech.scanservice.scan2key_setting";
	private String START_SCANSERVICE = "unitech.scanservice.start";
	private String CLOSE_SCANSERVICE = "unitech.scanservice.close";
	private String SOFTWARE_SCANKEY = "unitech.scanservice.software_scankey";
	private String ACTION_RECEIVE_DATA = "unitech.scanservice.data";
	private String ACTION_RECEIVE_DATABYTES = "unitech.scanservice.databyte";
	private String ACTION_RECEIVE_DATALENGTH = "unitech.scanservice.datalength";
	private String ACTION_RECEIVE_DATATYPE = "unitech.scanservice.datatype";

	private BarcodeManager decoder;
	private ReadListener listener;
	private HardwareBarcodeReceiver hardwareBarcodeReceiver;

	private static Tracker googleAnalyticsTracker;

	/**
	 * Uses getMode, so an unset mode counts as per-box and is never personal.
	 */
	public static boolean isPersonal() {
		return getMode().equals(MODE_PERSONAL);
	}

	/**
	 * Reads the raw preference without getMode's per-box default; per-box, personal, QS and QC
	 * count as picking, while action, delivery-note and any other value do not.
	 */
	public static boolean isPickMode() {
		switch (Prefs.appMode.get()) {
			case MODE_PER_BOX:
			case MODE_PERSONAL:
			case MODE_QS:
			case MODE_QC:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Builds the shared tracker once and caches it in the static field, tagging it with the farmer
	 * selected at that moment; a later change of farmer does not update the dimension.
	 */
	public synchronized Tracker getGoogleAnalyticsTracker() {
		if (googleAnalyticsTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.enableAutoActivityReports(this);
			analytics.setDryRun(DEBUG);
			googleAnalyticsTracker = analytics.newTracker(R.xml.global_tracker);
			String selectedFarmerId = String.valueOf(UserSelectionManager.getSelectedUserID());
			googleAnalyticsTracker.set("&cd" + Analytics.CustomDimensions.FARMER_ID.getValue(), selectedFarmerId);
		}

		return googleAnalyticsTracker;
	}

	public static void setDebug(boolean isDebug) {
		// Assigns DEBUG and persists it in one expression; commit writes synchronously, so the
		// flag survives an immediate restart and onCreate reads it back.
		dsp.edit().putBoolean("PickApp_debug_mode", DEBUG = isDebug).commit();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before anything else, because the static helpers called below read context and dsp.
		context = this;
		dsp = PreferenceManager.getDefaultSharedPreferences(this);

		//check if other pickapp is installed and disable firebase and crashlytics
		try {
			// When the other app's package is present, both Firebase analytics and Crashlytics
			// collection are turned off; any failure here is swallowed so startup continues with
			// default collection.
			String otherPackageName = getString(R.string.pickapp_x_app_package);
			boolean isOtherInstalled = isAppInstalled(otherPackageName);
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
			mFirebaseAnalytics.setAnalyticsCollectionEnabled(!isOtherInstalled);
			FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!isOtherInstalled);

		} catch (Exception ignored) {
		}

		// The default is the current static value, so DEBUG stays false unless it was saved
		// earlier; it must be read before getRetrofit or a tracker is built, because both capture
		// it once.
		DEBUG = dsp.getBoolean("PickApp_debug_mode", DEBUG);

		// The upgrade must run before parsing: a mapping stored under version 0 lacks a prefix,
		// and set() needs the prefix_number form.
		updateMapping(MAPPING_VERSION);
		set(dsp.getString(FARMER_MAPPING_KEY, null));

		FarmerDefaults.init(this);

		SERVER_DEVICE_ID = Utils.getServerDeviceId();

		// The final false applies the XML defaults only once, so values the user has changed are
		// kept.
		PreferenceManager.setDefaultValues(this, R.xml.scan_mode_pref, false);
		farmWorkDatabase = new FarmWorkDatabase(this);

		// Crashlytics keys read FarmWorkDatabase.getInstance(), so this must follow the database
		// construction above.
		if (isLoggedInFarmer()) {
			setCrashlyticsCustomKeys();
		}

		patternHandler = new PatternHandler();

		// Outgoing sync is started at launch only for a logged-in farmer who has completed at
		// least one incoming sync.
		if (isLoggedInFarmer() && FarmWorkSyncInService.hasEverSyncedIn()) {
			FarmWorkSyncOutWorker.run();
		}

		LanguageHandler.init(this);

		ConnectivityStatusHandler.init(this);
		GPSStatusHandler.init(this);
		setWorkerName = new SetWorkerName();
		VersionUpdateHandler.updateDevice();

		// isBereshit was set by set() above from the stored mapping, so this depends on the
		// upgrade and parse steps having run.
		if (isBereshit()) {
			BereshitHelper.init(context);
		}

		PickAppBroadcastManager.register(new BarcodeInputReceiver(), BarcodeInputBroadcast.class);

		// Counts started activities, ignoring SplashActivity, to detect when the app returns from
		// having nothing visible. For example, the first screen starts (count 0 to 1, firstResume
		// true) and its resume sends AppOpenedBroadcast. Opening a second screen starts it (count
		// 2) before the first stops, so no new broadcast is sent. Backgrounding drops the count to
		// 0, and the next start sends the broadcast again.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			int activityCount = 0;
			boolean firstResume;

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				if (activity instanceof SplashActivity) return;
				if (activityCount == 0) firstResume = true;

				activityCount++;
				Log.d("TAG_ACTIVITY_LIFECYCLE", "activityCount " + activityCount);
			}

			@Override
			public void onActivityResumed(Activity activity) {
				if (activity instanceof SplashActivity) return;

				if (firstResume) {
					AppOpenedBroadcast appOpen = new AppOpenedBroadcast();
					// Sticky until consumed, so a receiver registered after this resume still gets
					// the app-opened event.
					appOpen.setStickiness(Broadcast.Stickiness.STICK_UNTILL_CONSUMED);
					PickAppBroadcastManager.send(appOpen);
					firstResume = false;
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
				if (activity instanceof SplashActivity) return;
				activityCount--;
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});

		{
			// Observing on the process owner delivers the current value at startup and then each
			// change. BARCODE_READER sets up the external scan service, the intent receiver and
			// the BarcodeManager decoder; any other value tears all three down.
			Prefs.barcodeInputMode.getLiveData().observe(ProcessLifecycleOwner.get(), barcodeInputMode -> {
				if (barcodeInputMode.equals("BARCODE_READER")) {
					// for mobile devices
					startScanService();
					setScan2Key();
					setInit();
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction("com.symbol.datawedge.DWDEMO");
					intentFilter.addAction("com.honeywell.sample.action.MY_BARCODE_DATA"); //Intent Action sent by Honeywell Barcode Reader App
					intentFilter.addAction("android.intent.ACTION_DECODE_DATA");
					intentFilter.addAction(ACTION_RECEIVE_DATA);
					intentFilter.addAction(ACTION_RECEIVE_DATABYTES);
					intentFilter.addAction(ACTION_RECEIVE_DATALENGTH);
					intentFilter.addAction(ACTION_RECEIVE_DATATYPE);
					intentFilter.addCategory("android.intent.category.DEFAULT");
					// The null checks keep the receiver and decoder from being registered twice
					// when the value is re-emitted as BARCODE_READER.
					if (hardwareBarcodeReceiver == null) {
						hardwareBarcodeReceiver = new HardwareBarcodeReceiver();
						registerReceiver(hardwareBarcodeReceiver, intentFilter);
					}
					// for datalogic device
					try {
						if (decoder == null) {
							decoder = new BarcodeManager();
							listener = new ReadListener() {
								@Override
								public void onRead(DecodeResult decodeResult) {
									// Decoded text is trimmed and sent through the same broadcast
									// path as other barcode input, tagged as coming from the
									// reader.
									PickAppBroadcastManager.send(new BarcodeInputBroadcast(decodeResult.getText().trim(), BarcodeInputSource.BARCODE_READER));
								}
							};
							decoder.addReadListener(listener);
						}
					} catch (DecodeException e) {
						e.printStackTrace();
					}
				} else {
					// Unregistering a receiver that was never registered throws, so the Throwable
					// catch lets the teardown run even when reader mode was never on.
					try {
						closeScanService();
						unregisterReceiver(hardwareBarcodeReceiver);
					} catch (Throwable ignored) {
					}
					hardwareBarcodeReceiver = null;
					if (decoder != null) {
						try {
							decoder.removeReadListener(listener);
							// The decoder reference is cleared only after its listener is removed;
							// if removal throws, the decoder is kept.
							decoder = null;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			});
		}

		{
			// App MODE Observer
			Prefs.appMode.getLiveData().observe(ProcessLifecycleOwner.get(), appMode -> {
				// Runs on each mode change, including the first delivery, and does not check
				// login, unlike the foreground observer.
				forceStartFlowService();
			});
		}

		{
			Prefs.workerTagsPolicy.getLiveData().observe(ProcessLifecycleOwner.get(), workerTagsPolicy -> {
				// TAGS_ONLY forces tag mode on and LIST_ONLY forces it off; any other policy
				// leaves the user's choice untouched.
				if (workerTagsPolicy.equals("TAGS_ONLY")) {
					Prefs.changeUserInTagMode.set(true);
				} else if (workerTagsPolicy.equals("LIST_ONLY")) {
					Prefs.changeUserInTagMode.set(false);
				}
			});
		}

		{
			Stetho.initializeWithDefaults(this);
		}

		// The first observer handles the flow service; the second saves and drops the cached data
		// sources when the app goes to background.
		ProcessLifecycleOwner.get().getLifecycle().addObserver(new ServiceEnablerLifecycleObserver());
		ProcessLifecycleOwner.get().getLifecycle().addObserver(new StaticServicesLifecycleObserver());

		{
			try {
				// Plugins must be added before configure; a failed configuration is only logged,
				// so storage and auth calls later will fail rather than crash startup.
				Amplify.addPlugin(new AWSCognitoAuthPlugin());
				Amplify.addPlugin(new AWSS3StoragePlugin());
				Amplify.configure(AmplifyConfiguration.builder(getApplicationContext()).devMenuEnabled(false).build(), getApplicationContext());

				Log.i("MyAmplifyApp", "Initialized Amplify");
			} catch (AmplifyException error) {
				Log.e("MyAmplifyApp", "Could not initialize Amplify", error);
			}
		}

		// Failures are ignored so devices without this scan API still start.
		try {
			ScanManager scanManager = new ScanManager();
			scanManager.switchOutputMode(0);
		} catch (Exception ignore) {
		}
	}

	/**
	 * Android O and later require startForegroundService for a service started this way. An
	 * unmapped mode throws from getServiceClassByName and propagates to the caller.
	 */
	public void forceStartFlowService() {
		Intent intent = createServiceIntent(getServiceClassByName(getMode()));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			startForegroundService(intent);
		} else {
			startService(intent);
		}
	}

	private Intent createServiceIntent(Class<? extends FlowService> serviceClass) {
		return new Intent(this, serviceClass);
	}

	/**
	 * Maps a stored mode string to its FlowService subclass; MODE_LOCATION_PICKAPP and any unknown
	 * string throw IllegalArgumentException.
	 */
	private Class<? extends FlowService> getServiceClassByName(String mode) {
		switch (mode) {
			case MODE_ACTION:
				return AgroService.class;
			case MODE_DELIVERY_NOTE:
				return DeliveryNoteService.class;
			case MODE_QC:
				return QCService.class;
			case MODE_QS:
				return QSService.class;
			case MODE_PERSONAL:
				return PersonalService.class;
			case MODE_PER_BOX:
				return PerBoxService.class;
			default:
				throw new IllegalArgumentException("Unsupported service name: " + mode);
		}
	}

	public static String getWorkerNamePattern(String name, int nameLangID, String workerLastName, int workerLastNameLangID) {
		// Delegates to the SetWorkerName instance created in onCreate.
		return setWorkerName.setWorkerName(name, nameLangID, workerLastName, workerLastNameLangID);
	}

	public static boolean isLoggedInFarmer() {
		// -1 is the not-logged-in sentinel, so any stored id, including 0, counts as logged in.
		return dsp.getInt("KEY_LOGGED_FARMER_USER", -1) != -1;
	}

	/**
	 * Clears worker caches and the scan counter, then the database last; favourites are cleared
	 * through their data source, which builds it if it is absent.
	 */
	public static void deleteData() {
		Prefs.activeWorkersUpdateDate.clear();
		Prefs.activeWorkersJson.clear();
		Prefs.activeWorkers.clear();
		getFavouriteWorkerDataSource().clear();
		Prefs.workersPending.clear();
		dsp.edit().remove("SCAN_COUNTER_COUNT_KEY").apply();
		farmWorkDatabase.clear(); // clear db
	}

	public static int getCurrentActionId() {
		// Returns 0 whenever the mode is not action mode, whatever id is stored.
		return FarmWorkApplication.getMode().equals(MODE_ACTION) ? Prefs.currentAgrotechnicalOperationId.get() : 0;
	}

	public static ArrayList<Integer> getCurrentActionQuantifiersIds() {
		// A missing preference falls back to "[]", giving an empty list rather than null.
		String jsonItems = dsp.getString("KEY_CHOOSEN_ACTION_QUANTIFIERS", "[]");
		return new Gson().fromJson(jsonItems, new TypeToken<ArrayList<Integer>>() {
		}.getType());
	}

	public static String getMode() {
		// An unset mode defaults to per-box, which every is...Mode check below relies on.
		return Prefs.appMode.get(MODE_PER_BOX);
	}

	public static void setLocation(Location location) {
		// Coordinates are narrowed to float, which keeps about seven significant digits.
		dsp.edit().putFloat(KEY_CURRENT_LOCATION_LAT, (float) location.getLatitude()).putFloat(KEY_CURRENT_LOCATION_LNG, (float) location.getLongitude()).commit();
	}

	public static void setLocation(String location) {
		dsp.edit().putString(KEY_CURRENT_LOCATION_LAT, location).commit();
	}

	public static String getVersion() {
		PackageManager manager = context.getPackageManager();
		try {
			// Keeps only the part before the first hyphen, so any hyphenated suffix on versionName
			// is dropped.
			return manager.getPackageInfo(context.getPackageName(), 0).versionName.split("-")[0];
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return "unknown";
	}

	public static boolean isBereshit() {
		return isBereshit;
	}

	public static String getFarmerMapping() {
		return farmerMapping;
	}

	/**
	 * Parses and caches the mapping, saves it with the current version so updateMapping will not
	 * prefix it again, and reinitialises the helper; bereshit farmers are also switched to the
	 * ZBar decoding library.
	 */
	public static void setFarmerMappingId(String farmerMappingString) {
		set(farmerMappingString);
		dsp.edit().putInt("MAPPING_VERSION", MAPPING_VERSION).putString(FARMER_MAPPING_KEY, farmerMappingString).commit();
		BereshitHelper.init(context);
		if (isBereshit()) Prefs.decodingLib.set("ZBar");
	}

	public static boolean isBaraam() {
		return isBaraam;
	}


	/**
	 * Expects prefix_number; the number is zero-padded to three digits, so "beresheet_7" gives
	 * farmerMapping "007" with isBereshit true. A value without an underscore or a numeric second
	 * part throws, and null leaves all cached fields unchanged.
	 */
	private static void set(String farmerMappingString) {
		if (farmerMappingString != null) {
			isBereshit = farmerMappingString.startsWith("beresheet");
			isBaraam = farmerMappingString.startsWith("baraam");

			farmerMapping = String.format("%03d", Integer.parseInt(farmerMappingString.split("_")[1]));
		}
	}

	public static void updateMapping(int mappingVersion) {
		// 0 means no version has ever been stored.
		int mappingVersionStored = dsp.getInt("MAPPING_VERSION", 0);

		if (mappingVersion >= 1 && mappingVersionStored == 0) {
			// For example, a stored "7" becomes "beresheet_7" with version 1; with no mapping
			// stored, nothing is written and the version stays 0.
			String fm = dsp.getString(FARMER_MAPPING_KEY, null);
			if (null != fm) {
				// a mapping stored without a version gets the "beresheet_" prefix
				dsp.edit()
						.putString(FARMER_MAPPING_KEY, "beresheet_" + fm)
						.putInt("MAPPING_VERSION", mappingVersion)
						.commit();
			}
		}
	}

	/**
	 * Chooses the screen for a QS scan. Codes starting with 9 go straight to QAActivity with the
	 * selected user as the worker. Codes starting with 8, when the inspector is the picker, do the
	 * same. Other codes that the database allows for QS, when the inspector is not the picker,
	 * open worker selection first. All remaining codes open QAActivity without workers.
	 */
	public static void handleQS(String code, Context context, ComparableLocation location) {

		boolean decide = FarmWorkDatabase.getInstance().allowedForQS(code);
		boolean isWorkerNeed = !code.startsWith("9") && decide && !Prefs.isQSInspectorIsPicker();
		Intent intent = isWorkerNeed ? QSWorkerSelectActivity.createIntent(context, code) : new Intent(context, QAActivity.class);
		// Required because the caller's context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (code.startsWith("9")) {
			ArrayList workers = new ArrayList<>();
			workers.add(UserSelectionManager.getSelectedUser());
			intent.putExtra(KEY_EXTRA_WORKERS, workers);
		} else if (Prefs.isQSInspectorIsPicker() && code.startsWith("8")) {
			ArrayList workers = new ArrayList<>();
			workers.add(UserSelectionManager.getSelectedUser());
			intent.putExtra(FarmWorkApplication.KEY_EXTRA_WORKERS, workers);
		}
		intent.putExtra(KEY_EXTRA_SCAN_CODE, code);
		intent.putExtra(KEY_EXTRA_SCAN_LOCATION, (Parcelable) location);
		context.startActivity(intent);
	}

	public static Tracker getTracker() {
		// Same lazy setup as getGoogleAnalyticsTracker and shares its cached field, so whichever
		// runs first decides the farmer dimension.
		if (googleAnalyticsTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			analytics.enableAutoActivityReports(context);
			analytics.setDryRun(DEBUG);
			googleAnalyticsTracker = analytics.newTracker(R.xml.global_tracker);
			String selectedFarmerId = String.valueOf(UserSelectionManager.getSelectedUserID());
			googleAnalyticsTracker.set("&cd" + Analytics.CustomDimensions.FARMER_ID.getValue(), selectedFarmerId);
		}

		return googleAnalyticsTracker;
	}

	public static boolean isActionMode() {
		return getMode().equals(FarmWorkApplication.MODE_ACTION);
	}

	public static boolean isQAMode() {
		return isQSMode() || isQCMode();
	}

	public static boolean isQSMode() {
		return getMode().equals(FarmWorkApplication.MODE_QS);
	}

	public static boolean isQCMode() {
		return getMode().equals(FarmWorkApplication.MODE_QC);
	}

	public static boolean isPerBoxMode() {
		return getMode().equals(FarmWorkApplication.MODE_PER_BOX);
	}

	/**
	 * Built once and cached: the base URL is chosen from DEBUG and the is_ip and server_ip
	 * preferences at first call, so changing them later has no effect until the process restarts.
	 */
	public static Retrofit getRetrofit() {
		if (retrofit == null) {
			OkHttpClient okHttpClient = getOkHttpClient();
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new TimeRepositoryTypeAdapter()).create();
			retrofit = new Retrofit.Builder()
					.client(okHttpClient)
					.baseUrl(DEBUG
							? dsp.getBoolean("is_ip", false)
							? "http://" + dsp.getString("server_ip", "") + "/api/"
							: "http://ws.dev.harvest.example/api/"
							: "http://ws.harvest.example/api/")
					.addConverterFactory(FieldGsonConverterFactory.create(gson))
					.addConverterFactory(GsonConverterFactory.create(gson))
					.build();
		}
		return retrofit;
	}

	public static NewUserDataSource getNewUsersDataSource() {
		if (newUserDataSource == null) {
			newUserDataSource = new NewUserDataSource(getRetrofit(), farmWorkDatabase);
		}
		return newUserDataSource;
	}

	public static TimeServerDataSource getTimeServerDataSource() {
		if (timeServerDataSource == null) {
			// The lambda reads SERVER_DEVICE_ID on each use rather than capturing its value now.
			timeServerDataSource = new TimeServerDataSource(getRetrofit(), () -> String.valueOf(SERVER_DEVICE_ID));
		}
		return timeServerDataSource;
	}

	private static OkHttpClient getOkHttpClient() {
		if (client == null) {
			HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
			// full request logging includes the auth token, so only in debug mode
			logging.setLevel(DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
			// The auth token is added as an application interceptor, and the logger as a network
			// interceptor sees the request after that header is attached.
			client = new OkHttpClient.Builder().addNetworkInterceptor(logging).addInterceptor(new AddAuthTokenInterceptor()).build();
		}
		return client;
	}

	/**
	 * Channels exist only on Android O and later; older versions get an empty channel id, which
	 * their notification builders ignore.
	 */
	public String createNotificationChannel(String channelId, String channelName) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = android.app.NotificationManager.IMPORTANCE_LOW;
			NotificationChannel chan = new NotificationChannel(channelId, channelName, importance);
			chan.setLightColor(Color.BLUE);
			chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			service.createNotificationChannel(chan);
			return channelId;
		} else {
			return "";
		}
	}

	public static DeliveryNoteManager getDeliveryNoteManager() {
		if (deliveryNoteManager == null) {
			// Shares the cached notes data source; the background observer resets only the
			// manager, so a rebuilt manager reuses the same data source.
			deliveryNoteManager = new DeliveryNoteManager(context, getDeliveryNotesDataSource());
		}
		return deliveryNoteManager;
	}

	public static DeliveryNotesDataSource getDeliveryNotesDataSource() {
		if (deliveryNotesDataSource == null) {
			deliveryNotesDataSource = new DeliveryNotesDataSource(context);
		}
		return deliveryNotesDataSource;
	}

	public static ActiveWorkerDataSource getActiveWorkerDataSource() {
		if (activeWorkerDataSource == null) {
			activeWorkerDataSource = new ActiveWorkerDataSource(farmWorkDatabase);
		}
		return activeWorkerDataSource;
	}

	public static FavouriteWorkerDataSource getFavouriteWorkerDataSource() {
		if (favouriteWorkerDataSource == null) {
			favouriteWorkerDataSource = new FavouriteWorkerDataSource(getActiveWorkerDataSource());
		}
		return favouriteWorkerDataSource;
	}

	/**
	 * Any package lookup that finds the package counts as installed; only NameNotFoundException
	 * yields false.
	 */
	private boolean isAppInstalled(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	public static void setCrashlyticsCustomKeys() {
		// Stays "N/A" if the telephony lookup throws.
		String countryCode = "N/A";

		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
			countryCode = tm.getNetworkCountryIso();
		} catch (Exception ignored) {
		}

		// Any failure while gathering keys is reported instead of thrown, so login and startup go
		// on without them.
		try {
			CustomKeysAndValues crashKeys = new CustomKeysAndValues.Builder()
					.putInt("Farmer Id", FarmWorkDatabase.getInstance().getFarmerId())
					.putInt("User Code", (int) Prefs.loggedUser.get())
					.putString("Device Id", Utils.getDeviceId())
					.putString("Device Id", Utils.getDeviceId())
					.putString("Country Code", countryCode)
					.build();
			FirebaseCrashlytics.getInstance().setCustomKeys(crashKeys);
		} catch (Exception e) {
			ErrorReportUtil.report(e);
		}

	}

	/**
	 * Process-wide start and stop events, not per-activity ones.
	 */
	private class ServiceEnablerLifecycleObserver implements LifecycleObserver {

		Handler handler = new Handler();

		@OnLifecycleEvent(Lifecycle.Event.ON_START)
		public void onForeground() {
			if (isLoggedInFarmer()) {
				forceStartFlowService();
			}
		}

		@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
		public void onBackground() {
			// Posting defers the stop broadcast to a later turn of the main looper instead of
			// sending it during the lifecycle callback.
			if (!Prefs.enableServiceInBackground.get()) {
				handler.post(() -> PickAppBroadcastManager.send(new FlowService.StopBroadcast()));
			}
		}

	}

	/**
	 * Persists each cached object and clears its field, so the next getter call after returning to
	 * the foreground builds a fresh instance; objects never built are skipped.
	 */
	private class StaticServicesLifecycleObserver implements LifecycleObserver {

		@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
		public void onBackground() {
			if (null != deliveryNoteManager) {
				deliveryNoteManager.saveState();
				deliveryNoteManager = null;
			}

			if (null != activeWorkerDataSource) {
				activeWorkerDataSource.saveState();
				activeWorkerDataSource = null;
			}

			if (null != favouriteWorkerDataSource) {
				favouriteWorkerDataSource.saveState();
				favouriteWorkerDataSource = null;
			}
		}
	}

	/**
	 * Sends close=true on the close action to shut down the external scan service.
	 */
	private void closeScanService() {        //cancel the background service
		Bundle bundle = new Bundle();
		bundle.putBoolean("close", true);
		sendBroadcast(new Intent().setAction(CLOSE_SCANSERVICE)
				.putExtras(bundle));
	}

	/**
	 * 描述：软件触发扫描
	 * */
	private void callScanner() {        //call scanner
		Bundle bundle = new Bundle();
		bundle.putBoolean("scan", true);
		sendBroadcast(new Intent().setAction(SOFTWARE_SCANKEY)
				.putExtras(bundle));
	}

	/**
	 * 描述：init scanner
	 */
	private void setInit() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("enable", true);  //whether enable the scanner or disable
		sendBroadcast(new Intent().setAction(SCANNER_INIT).putExtras(bundle));
	}

	/**
	 * Sends scan2key=false, so scan results arrive as broadcasts, which the hardware receiver
	 * listens for.
	 */
	private void setScan2Key() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("scan2key", false); //if scan2key;
		sendBroadcast(new Intent().setAction(SCAN2KEY_SETTING)
				.putExtras(bundle));
	}

	// 启动后台服务
	private void startScanService() {
		// Sent first in the reader setup, before the scan2key and init broadcasts.
		Bundle bundle = new Bundle();
		bundle.putBoolean("close", true);
		sendBroadcast(new Intent().setAction(START_SCANSERVICE).putExtras(bundle));
	}

}
