/*
 * Logs to logcat and, through log(), also to a log4j file on external storage that is set up
 * lazily on first use. d writes only to logcat, log writes to both once the file logger exists,
 * and a null value is logged as "null".
 */
package com.pelnotia.utils;

import android.os.Environment;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.broadcasts.PickAppBroadcastManager;
import com.pelnotia.farmwork.gps.RequestPermissionsBroadcast;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.log4j.Level;

public class Log {


    public static final String LOG_PATH = Environment.getExternalStorageDirectory() + File.separator +
            "PickApp" + File.separator + "logs" + File.separator + "log.txt";

    private static final String TAG = "LOGGING";

    private static org.apache.log4j.Logger instance;

    public static void d(String tag, Object s) {
        android.util.Log.d(tag, s != null ? s.toString() : "null");
    }

    public static void log(Object s) {
        android.util.Log.d(TAG, s != null ? s.toString() : "null");

        // When createLogger returns null, instance stays null, so each later call tries to set up
        // the file logger again.
        if (instance == null) {
            instance = createLogger();
        }

        if (instance != null) {
            instance.log(Level.DEBUG, s);
        }
    }

    private static org.apache.log4j.Logger createLogger() {

        try {

            // A missing permission only broadcasts a request; setup carries on anyway and may then
            // fail on the file.
            if (!PermissionUtils.isPermissionsGranted(FarmWorkApplication.context)) {
                PickAppBroadcastManager.send(new RequestPermissionsBroadcast());
            }

            // init log4j
            final de.mindpipe.android.logging.log4j.LogConfigurator logConfigurator = new de.mindpipe.android.logging
                    .log4j.LogConfigurator();
            logConfigurator.setFileName(LOG_PATH);
            logConfigurator.setRootLevel(Level.ALL);
            logConfigurator.setLevel("org.apache", Level.ALL);
            logConfigurator.setUseFileAppender(true);
            logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
            // Keeps one backup file of at most 1 MiB each, and flushes every entry immediately.
            logConfigurator.setMaxBackupSize(1);
            logConfigurator.setMaxFileSize(1024 * 1024);
            logConfigurator.setImmediateFlush(true);
            logConfigurator.configure();
            return org.apache.log4j.Logger.getLogger(Log.class);

        } catch (RuntimeException ex) {
            android.util.Log.w(TAG, "createLogger: ", ex);
            // Only a failure caused by FileNotFoundException is absorbed and returns null; any
            // other runtime exception is rethrown to the caller of log.
            if (ex.getCause() instanceof FileNotFoundException){
                return null;
            }
            throw ex;
        }
    }
}
