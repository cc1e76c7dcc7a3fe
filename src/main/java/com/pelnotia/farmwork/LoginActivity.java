/*
 * Shows the sign-in screen once the device has a stored registration id, switching between a login
 * form and a progress view while a login task runs. When no id is stored, LoginActivity waits for
 * GCMHandler to register. On resume it skips straight to MainActivity if a farmer is logged in and
 * a sync has completed. LoginFragment starts the login through LoginActivityHelper, puts
 * ProgressBarFragment on the back stack and reports task states into it; on failure it returns to
 * the form with an error. The fragment also holds a hidden debug switch and a server IP override
 * kept in the app preferences.
 */
package com.pelnotia.farmwork;

import Dialogs.VersionDialogFragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelnotia.farmwork.gcm.GCMHandler;
import com.pelnotia.farmwork.login.LoginActivityHelper;
import com.pelnotia.farmwork.pickapp.ui.main.BaseActivity;
import com.pelnotia.utils.Utils;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    private static final String VERSION_ALERT_DIALOG = "VersionAlertTag";
    /**
     * Shared with the login fragment, which puts it on the back stack during a login.
     */
    private ProgressBarFragment mFragProgressBar;
    private LoginFragment mFragLogIn;
    private String deviceId;
    private TextView tvPleaseConnect;
    private View vProgress;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Jelly Bean only a dialog is shown; the rest of onCreate still runs.
        checkDeviceAndroidVersion();

        Utils.setStatusBarColor(this);

        setContentView(R.layout.activity_login);
        mFragProgressBar = new ProgressBarFragment();
        mFragLogIn = new LoginFragment(this, mFragProgressBar);
        tvPleaseConnect = findViewById(R.id.no_internet);
        vProgress = findViewById(R.id.progress);

        GCMHandler gcmHandler = GCMHandler.register(this);
        // A stored id means registration already happened, so the form is shown at once; otherwise
        // it appears only after registration succeeds.
        deviceId = FarmWorkApplication.dsp.getString("GCMHandler.registration_id", null);

        if (deviceId != null) {
            try {
                getSupportFragmentManager().beginTransaction().add(R.id.container, mFragLogIn).commit();
            } catch (Exception e) {
                Log.w(TAG, "onCreate: ", e);
            }
        } else {
            gcmHandler.registerIfAvailable(new GCMHandler.GCMListener() {
                @Override
                public void onRegistrationFail(Exception ex) {
                    ex.printStackTrace();
                    // After a failure the form is never added; only the connection message is
                    // shown.
                    vProgress.setVisibility(View.INVISIBLE);
                    tvPleaseConnect.setVisibility(View.VISIBLE);
                }

                @Override
                public void onRegistrationSuccess(String newRegistrationId) {
                    deviceId = newRegistrationId;
                    // Moved to the UI thread, where views and fragment transactions must be
                    // handled.
                    runOnUiThread(() -> {
                        vProgress.setVisibility(View.GONE);
                        tvPleaseConnect.setVisibility(View.GONE);
                        // Skipped while the activity is closing; commitAllowingStateLoss avoids an
                        // exception if state was already saved.
                        if (!isFinishing()) {
                            try {
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragLogIn).commitAllowingStateLoss();
                            } catch (Exception e) {
                                Log.w(TAG, "onRegistrationSuccess: ", e);
                            }
                        }
                    });
                }
            }, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks are needed: a logged-in farmer whose first sync never completed stays on
        // this screen.
        if (FarmWorkApplication.isLoggedInFarmer() && FarmWorkSyncInService.hasEverSyncedIn()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void checkDeviceAndroidVersion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            VersionDialogFragment dialog = new VersionDialogFragment();
            dialog.show(getSupportFragmentManager(), VERSION_ALERT_DIALOG);
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the login only while the progress view is showing; super then pops it and the
        // form returns. A late result is ignored because the progress fragment is no longer
        // resumed.
        if (mFragProgressBar.isResumed() && mFragLogIn.mTask != null) {
            mFragLogIn.mTask.cancel(true);
        }
        super.onBackPressed();
    }

    /**
     * The information field stays null until onCreateView runs, and onStateChanged writes into it.
     */
    public static class ProgressBarFragment extends Fragment {
        protected TextView information;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_progress_bar, container, false);
            information = (TextView) view.findViewById(R.id.information);
            return view;
        }
    }

    /**
     * Login form. It uses the activity and fragment manager it is attached to, and the progress
     * fragment passed in at construction, or a new one when restored by the framework.
     */
    public static class LoginFragment extends Fragment {
        private boolean mIsLoginFailed;
        private EditText etFarmer;
        private EditText etCode;
        private TextView tvVersion;
        private TextView tvInformation;
        private LoginActivity mLoginActivity;
        private ProgressBarFragment mFragProgressBar;
        private FragmentManager mFragmentManager;
        /**
         * Returned by LoginActivityHelper.login and read by the activity's back handling to cancel
         * it.
         */
        private AsyncTask<String, Integer, Object> mTask;
        /**
         * Set by a tap on the logo; version taps count only after it.
         */
        private boolean mIsLogoClicked;
        private LinearLayout llIP;
        private CheckBox cbIP;
        private AppCompatEditText etIP;

        /**
         * Used when the framework recreates the fragment; onAttach then fills in the activity, the
         * fragment manager and a new progress fragment.
         */
        public LoginFragment() {
        }

        public LoginFragment(LoginActivity loginActivity,
                             ProgressBarFragment fragProgressBar) {
            mLoginActivity = loginActivity;
            mFragProgressBar = fragProgressBar;
            mFragmentManager = loginActivity.getSupportFragmentManager();
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            mLoginActivity = (LoginActivity) context;
            mFragmentManager = mLoginActivity.getSupportFragmentManager();
            if (mFragProgressBar == null) {
                mFragProgressBar = new ProgressBarFragment();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_login_, container, false);
            this.etCode = (EditText) view.findViewById(R.id.etPasswrdCheck);
            this.etFarmer = (EditText) view.findViewById(R.id.farmerET);
            llIP = view.findViewById(R.id.llIP);
            cbIP = view.findViewById(R.id.cbIP);
            etIP = view.findViewById(R.id.etIP);
            tvVersion = (TextView) view.findViewById(R.id.varsiongInLogIn);
            tvInformation = (TextView) view.findViewById(R.id.informationTV);
            ImageView logo = (ImageView) view.findViewById(R.id.imageView1);
            ImageButton btnStartApp = (ImageButton) view.findViewById(R.id.btnStartApp);

            logo.setOnClickListener(v -> this.mIsLogoClicked = true);
            tvVersion.setOnClickListener(new View.OnClickListener() {
                // Kept in the listener, so taps add up for as long as this view exists.
                private int clickCount = 0;
                @Override
                public void onClick(View v) {
                    // In debug mode the count is preset, so the next tap turns debug off at once:
                    // 10 becomes 11 and passes the check. Outside debug and after a logo tap, the
                    // tenth version tap reaches 10 and turns debug on. Without the logo tap, the
                    // && stops before counting.
                    if (FarmWorkApplication.DEBUG) {
                        mIsLogoClicked = true;
                        clickCount = 10;
                    }
                    if (mIsLogoClicked && ++clickCount >= 10) {
                        // showVersion and showIP are rerun to reflect the new mode.
                        FarmWorkApplication.setDebug(!FarmWorkApplication.DEBUG);
                        showVersion();
                        showIP();
                    }
                }
            });

            btnStartApp.setOnClickListener(v -> {
                // The progress view goes on the back stack, so Back or a failed login returns to
                // this form.
                mFragmentManager
                        .beginTransaction()
                        .replace(R.id.container, mFragProgressBar)
                        .addToBackStack("ProgressBarFragment")
                        .commit();

                LoginActivityHelper helper = LoginActivityHelper.getInstance(getActivity());
                // Clears the message from an earlier attempt.
                tvInformation.setText("");
                mTask = helper.login(new LoginActivityHelper.LoginListener() {
                                         @Override
                                         public void onLoginResult(boolean isSuccess) {
                                             // Results that arrive after the progress view has
                                             // left, such as after Back, are dropped.
                                             if (!mFragProgressBar.isResumed())
                                                 return;
                                             if (isSuccess) {
                                                 FarmWorkApplication.setCrashlyticsCustomKeys();
                                                 Intent i = new Intent(getActivity(), MainActivity.class);
                                                 startActivity(i);
                                                 mLoginActivity.finish();
                                             } else {
                                                 // Set before the form is shown again, so its
                                                 // onResume prints the failure message.
                                                 mIsLoginFailed = true;
                                                 // Pops the progress view, then puts this same
                                                 // fragment back in the container.
                                                 mFragmentManager.popBackStack();
                                                 mFragmentManager
                                                         .beginTransaction()
                                                         .replace(R.id.container, LoginFragment.this)
                                                         .commit();
                                             }
                                         }

                                         @Override
                                         public void onStateChanged(int state) {
                                             // The color is reset for every state; a state outside
                                             // 0 to 3 leaves the previous text in place.
                                             mFragProgressBar.information.setTextColor(getResources().getColor(R.color.white));
                                             switch (state) {
                                                 case 0:
                                                     mFragProgressBar.information.setText(R.string.unknown_error_occured);
                                                     break;
                                                 case 2:
                                                     mFragProgressBar.information.setText(R.string.syncing_with_server_);
                                                     break;
                                                 case 1:
                                                     mFragProgressBar.information.setText(R.string.couldnt_sync_with_server_retries_);
                                                     break;
                                                 case 3:
                                                     mFragProgressBar.information.setText(R.string.checking_password_);
                                                     break;
                                             }
                                         }
                                     }
                        , etFarmer.getText().toString(), etCode.getText().toString());
            });

            // The listener is attached before the stored value is applied, so restoring true
            // enables etIP and writes the same value back. Restoring false on an unchecked box
            // fires nothing.
            cbIP.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        etIP.setEnabled(isChecked);
                        FarmWorkApplication.dsp.edit().putBoolean("is_ip", isChecked).apply();
                    }
            );

            cbIP.setChecked(FarmWorkApplication.dsp.getBoolean("is_ip", false));
            // Restored before the watcher is added, so restoring does not write the value back.
            etIP.setText(FarmWorkApplication.dsp.getString("server_ip", ""));
            etIP.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Saves on every edit, so the stored value tracks the field.
                    FarmWorkApplication.dsp.edit().putString("server_ip", s.toString()).apply();
                }
            });

            showVersion();
            showIP();

            return view;
        }

        /**
         * Falls back to an empty version name if the package lookup fails, and appends Dev in
         * debug mode.
         */
        private void showVersion() {
            PackageManager packageManager = mLoginActivity.getPackageManager();
            String version = "";
            try {
                version = packageManager.getPackageInfo(mLoginActivity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String versionStr = String.format(getString(R.string.versio), version);
            if (FarmWorkApplication.DEBUG) {
                versionStr += " Dev";
            }
            tvVersion.setText(versionStr);
        }

        private void showIP() {
            // INVISIBLE keeps the row's space in the layout while hidden.
            llIP.setVisibility(FarmWorkApplication.DEBUG ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The flag is never cleared, so the message shows on every later resume of this
            // fragment instance.
            if (!mIsLoginFailed) {
                return;
            }
            tvInformation.setTextColor(getResources().getColor(R.color.red));
            tvInformation.setText(R.string.login_failed_);
        }
    }
}
