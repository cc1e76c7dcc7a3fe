/*
 * Shows the about screen: the app version, the logged-in farmer, a device label, the last sync-in
 * time and how many box and tree updates remain, plus links to the vendor site and social media
 * pages. onCreate builds the version string first, because updateString formats it into the text.
 * updateString runs again from onSharedPreferenceChanged whenever the last-sync-in time key
 * changes. The listener is registered in onResume and removed in onPause, so refreshes happen only
 * while the screen is in front. An InPreference flag in the same preferences is set to true or
 * false alongside.
 */
package com.pelnotia.farmwork;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnotia.farmwork.pickapp.ui.main.BaseActivity;
import com.pelnotia.fwms.webservice.FarmWorkWebService;
import com.pelnotia.preferences.pickapp.Prefs;
import com.pelnotia.utils.Analytics;
import com.pelnotia.utils.Utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutActivity extends BaseActivity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private TextView about;
    private View contact;
    /**
     * Holds the last intent started from onClick; every click that opens the web page replaces it.
     */
    private Intent webLink;
    /**
     * Version text formatted into the about string; in debug builds onCreate appends " Custom"
     * with the web service URL when the is_ip preference is true, otherwise " Dev".
     */
    private String version = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Analytics.getGoogleAnalyticsTracker(this);
        this.about = (TextView) findViewById(R.id.about);
        Utils.setStatusBarColor(this);
        // A failed package lookup is ignored, which leaves version at its empty initial value.
        try {
            this.version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (FarmWorkApplication.DEBUG) {
            if (FarmWorkApplication.dsp.getBoolean("is_ip", false)) {
                this.version += " Custom " + FarmWorkWebService.getUrl();
            } else {
                this.version += " Dev";
            }
        }
        ((ImageView) findViewById(R.id.pointerLogo)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.pickAppLogo)).setOnClickListener(this);
        View findViewById = findViewById(R.id.contact);
        this.contact = findViewById;
        findViewById.setOnClickListener(this);
        // Must run after version and about are set, since updateString reads the one and writes
        // into the other.
        updateString();
        // Tapping the text asks the sync-in service to run now; the text itself changes only when
        // onSharedPreferenceChanged sees a new last-sync-in time.
        this.about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FarmWorkSyncInService.runNow();
            }
        });
        initSocialMediaLinks();
        Locale.getDefault().getCountry();
    }

    private void initSocialMediaLinks() {
        // The page opened here depends on the default locale's country: one page for IL, another
        // for every other country.
        findViewById(R.id.ivFacebook).setOnClickListener((view) ->
                startActivity("IL".equals(Locale.getDefault().getCountry())
                        ? new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplevendor/"))
                        : new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExamplePage-000000000000000/")))
        );
        findViewById(R.id.ivLinkedin).setOnClickListener((view) ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/company/example-company/")))
        );
        findViewById(R.id.ivInstagram).setOnClickListener((view) ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplevendor/")))
        );
        findViewById(R.id.ivTwitter).setOnClickListener((view) ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExampleVendor")))
        );
    }

    /**
     * Builds the about text from the version, Prefs.loggedFarmer and a device label, then appends
     * the last sync-in time and the remaining-update counts read from the server sync token JSON.
     */
    private void updateString() {
        boolean isUserDefinedDeviceId = true;
        String paired_devices = FarmWorkApplication.dsp.getString("GroupName", "Unspecified");
        // isUserDefinedDeviceId stays true only when Prefs.deviceId is null; in that case the
        // label is the stored GroupName as is, or Unspecified when that key is missing.
        if (Prefs.deviceId.get() != null) {
            isUserDefinedDeviceId = false;
        }
        String cdeviceId = paired_devices;
        if (!isUserDefinedDeviceId) {
            String uniqueIdentifier = Utils.getDeviceId();
            if (paired_devices != null) {
                // Greedy match from the first opening to the last closing parenthesis: GroupName
                // "North (A1)" with device id D gives "D (A1)", and a name without parentheses
                // gives just "D".
                Matcher m = Pattern.compile("\\(.*\\)").matcher(paired_devices);
                if (m.find()) {
                    cdeviceId = uniqueIdentifier + " " + m.group();
                } else {
                    cdeviceId = uniqueIdentifier;
                }
            } else {
                cdeviceId = uniqueIdentifier;
            }
        }
        String versionString = getResources().getString(R.string.about_, new Object[]{this.version, "" + Prefs.loggedFarmer.get(), cdeviceId});
        // A missing timestamp defaults to 0, which is passed to Utils.getTime unchanged.
        long ts = FarmWorkApplication.dsp.getLong("FarmWorkSyncInService.LAST_SYNC_IN_TIME", 0);
        String serverSyncToken = Prefs.serverSyncToken.get("{}");
        // With the default "{}" there is no Box object, so the lines below throw and the text
        // keeps "Unknown".
        JsonObject json = new Gson().fromJson(serverSyncToken, JsonObject.class);
        String syncesMeter = "\nUnknown";
        // Each remaining count is MaxUpdateSerialKnown minus LastUpdateSerial: Box 120 and 100
        // with Tree 50 and 50 gives "20,0". Any missing object or field throws, and the empty
        // catch leaves the Unknown line in place.
        try {
            JsonObject factsInJson = json.getAsJsonObject("Box");
            long boxesLeft = factsInJson.get("MaxUpdateSerialKnown").getAsLong() - factsInJson.get("LastUpdateSerial").getAsLong();
            JsonObject jsonObject = json.getAsJsonObject("Tree");
            long treesLeft = jsonObject.get("MaxUpdateSerialKnown").getAsLong() - jsonObject.get("LastUpdateSerial").getAsLong();
            syncesMeter = "\n" + getString(R.string.boxes_locations_left) + " " + boxesLeft + "," + treesLeft;
        } catch (Throwable th) {
        }
        this.about.setText(versionString + "\n\n" + getString(R.string.last_sync_in_) + " " + Utils.getTime(this, ts) + syncesMeter);
    }

    @Override
    public void onClick(View v) {
        // The contact view and the app logo both open the same vendor web page; only the contact
        // path sends an analytics event first.
        if (v == this.contact) {
            Analytics.SendAnalyticsEvent(this, "Contact Details", "Contact Details Requested", "User clicked contact us button");
            this.webLink = new Intent("android.intent.action.VIEW", Uri.parse("http://www.vendor.example/"));
            startActivity(this.webLink);
        }
        if (v.equals(findViewById(R.id.pickAppLogo))) {
            this.webLink = new Intent("android.intent.action.VIEW", Uri.parse("http://www.vendor.example/"));
            startActivity(this.webLink);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The default dispatch is never called, so no key reaches the views. Back (4) finishes,
        // volume up and down (24, 25) are swallowed by returning true, and any other key returns
        // false unhandled.
        switch (event.getKeyCode()) {
            case 4:
                finish();
                break;
            case 24:
            case 25:
                return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // InPreference is stored as the string "false", not a boolean, and commit writes it
        // synchronously; onResume writes "true".
        FarmWorkApplication.dsp.edit().putString("InPreference", "false").commit();
        // Pairs with the registration in onResume so that no refresh runs while the screen is
        // paused.
        FarmWorkApplication.dsp.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FarmWorkApplication.dsp.registerOnSharedPreferenceChangeListener(this);
        FarmWorkApplication.dsp.edit().putString("InPreference", "true").commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the last-sync-in time triggers a refresh; changes to other keys, including the sync
        // token, do not redraw the text.
        if (key.equals("FarmWorkSyncInService.LAST_SYNC_IN_TIME")) {
            updateString();
        }
    }
}
