/*
 * Logs a worker in from a background task, using the phone number (parsed as the farmer number)
 * and the password. The task fetches the worker users from the web service, stores them locally
 * and looks the user up. If no sync-in time is recorded yet, it starts a sync-in and blocks until
 * a shared-preference listener sees that time set. The listener and the waiting thread share the
 * service object as their monitor: the listener logs in and calls notify, and the waiting thread
 * wakes. Progress codes and the final result reach the LoginListener on the UI thread.
 */
package com.pelnotia.farmwork.login;

import static com.pelnotia.farmwork.FarmWorkApplication.dsp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.FarmWorkSyncInService;
import com.pelnotia.farmwork.db.FarmWorkDatabase;
import com.pelnotia.farmwork.db.UnsynchronizedException;
import com.pelnotia.farmwork.db.datatypes.WorkerUser;
import com.pelnotia.fwms.webservice.FarmWorkWebService;

import java.util.ArrayList;

public class LoginActivityHelper {
    private static LoginActivityHelper loginHandler;
    private final Context ctx;

    private LoginActivityHelper(Context ctx) {

        this.ctx = ctx;
    }

    /**
     * Only the first call creates the instance, so the context given then is kept for every later
     * call, and any later context is ignored.
     */
    public static LoginActivityHelper getInstance(Context ctx) {
        if (loginHandler == null)
            loginHandler = new LoginActivityHelper(ctx);
        return loginHandler;
    }

    /**
     * onLoginResult is called only with true or false. A null result, left after all retries fail,
     * reaches onStateChanged as STATE_UNKNOWN_ERROR.
     */
    public AsyncTask<String, Integer, Object> login(LoginListener callBack, String phone, String password) {
        return new AsyncTask<String, Integer, Object>() {
            private FarmWorkWebService service;
            private FarmWorkDatabase farmWorkDatabase;
            private SharedPreferences.OnSharedPreferenceChangeListener listener;
            // Counts the attempts made after the first one. The loop stops once this reaches 20,
            // so retry runs at most 21 times.
            private int tries;
            // Holds the database's answer for the credentials. It is written by login(), which may
            // run from the preference listener or from the background thread.
            private boolean loginUser;
            protected Object doInBackground(String... params) {
                service = new FarmWorkWebService();
                // Fires for every preference change but acts only on the sync-in time key, and
                // only once that time is non-zero.
                listener = (prefs, key) -> {
                    if (key.equals("FarmWorkSyncInService.LAST_SYNC_IN_TIME")) {
                        if (dsp.getLong("FarmWorkSyncInService.LAST_SYNC_IN_TIME", 0) != 0) {
                            //success login
                            login();
                            // notify needs the monitor to be held. It wakes the retry() thread
                            // waiting on the same service object.
                            synchronized (service) {
                                service.notify();
                            }
                        }
                    }
                };
                dsp.registerOnSharedPreferenceChangeListener(listener);
                publishProgress(LoginListener.STATE_CHECKING_LOCALLY);
                farmWorkDatabase = FarmWorkDatabase.getInstance();
                publishProgress(LoginListener.STATE_SYNCHRONIZING_WITH_SERVER);
                Boolean success = retry();
                // Only null, from a caught exception, leads to another attempt. false (bad phone,
                // no users, no local user) ends the loop at once. Example: two exceptions and then
                // true gives three calls to retry and tries == 2.
                while (success == null && !isCancelled() && this.tries<20)
                {
                    publishProgress(LoginListener.STATE_SYNCHRONIZING_WITH_SERVER_RETRY);
                    success = retry();
                    this.tries++;
                }
                return success;
            }

            // Returns true whenever loginUser did not throw; the credential check itself is left
            // in loginUser. The listener is unregistered only on success, so after an
            // UnsynchronizedException it stays registered.
            private boolean login() {
                try {
                    loginUser = farmWorkDatabase.loginUser(phone, password);
                    dsp.unregisterOnSharedPreferenceChangeListener(listener);
                    return true;
                } catch (UnsynchronizedException e) {
                    e.printStackTrace();
                }
                return false;
            }

            private Boolean retry() {
                try {
                    int farmer;

                    try {
                        // A phone that does not parse as an int fails the login as false, without
                        // contacting the server or retrying.
                        farmer = Integer.parseInt(phone);
                    } catch (Exception e) {
                        return false;
                    }
                    FarmWorkWebService.registerDevice(ctx, farmer);
                    ArrayList<WorkerUser> allWorkerUsers = service.getAllWorkerUsers(farmer, password);
                    // An empty list is taken as wrong credentials and gives false, which is not
                    // retried.
                    if (allWorkerUsers.size() == 0)//invalid login
                        return false;

                    farmWorkDatabase.updateUserCredentialsTable(allWorkerUsers);
                    WorkerUser user = farmWorkDatabase.getUser(phone, password);
                    if (user == null)
                        return false;
                    //we have a user locally

                    if (dsp.getLong("FarmWorkSyncInService.LAST_SYNC_IN_TIME", 0) != 0)
                        return login() && loginUser;

                    //wait until sync completes
                    synchronized (service) {
                        // The loop rechecks the preference under the monitor, so a notify sent
                        // before wait begins is not lost. wait releases the monitor so the
                        // listener can enter its block.
                        FarmWorkApplication.setFarmerMappingId(FarmWorkWebService.getFarmerMapping(farmer));
                        FarmWorkSyncInService.runNowFor(user);
                        while (dsp.getLong("FarmWorkSyncInService.LAST_SYNC_IN_TIME", 0) == 0) {
                            // An InterruptedException from wait is caught below and turns into
                            // null, which triggers another attempt.
                            service.wait();
                        }
                    }
                    // Sync-in may finish before the loop's first check, and so before the
                    // listener has logged in, so the login is done here too.
                    return login() && loginUser;
                } catch (Exception e) {
                    // Network or other failures land here and give null, so the outer loop
                    // retries.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // Runs on the UI thread and passes on only the first published value.
                callBack.onStateChanged(values[0]);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Null means the retries ran out, which is reported as an unknown error.
                if (o != null)
                    callBack.onLoginResult((Boolean) o);
                else
                    callBack.onStateChanged(LoginListener.STATE_UNKNOWN_ERROR);
            }
        }.execute();
    }


    /**
     * State codes passed to onStateChanged. The retry state is 1, and the first synchronization is
     * 2.
     */
    public interface LoginListener {
        int STATE_UNKNOWN_ERROR = 0;
        int STATE_SYNCHRONIZING_WITH_SERVER = 2;
        int STATE_SYNCHRONIZING_WITH_SERVER_RETRY = 1;
        int STATE_CHECKING_LOCALLY = 3;

        void onStateChanged(int newState);

        void onLoginResult(boolean success);
    }

}
