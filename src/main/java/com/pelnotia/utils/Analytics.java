/*
 * Sends Google Analytics hits for app events along two routes. The context-based
 * SendAnalyticsEvent and SendTimingEvent get a tracker through getGoogleAnalyticsTracker. Every
 * SendCustomEvent path and the preset sync, scan-mode and app-mode senders build a MetricData,
 * wrap it in a DimensionData carrying the farmer id as custom dimension 1, and send it through the
 * application-wide tracker. MetricData decides whether category, action and label go out with the
 * custom metric, and the nested enums supply the numeric indices given to the hit builders.
 */
package com.pelnotia.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.db.FarmWorkDatabase;

import java.util.Map;

public class Analytics {

    private static String tag = "Analytics";

    /**
     * Reaches the application object from an Activity or Service, or uses the context itself when
     * it is the application. Any other context type returns null, and a failing cast or lookup is
     * logged and also returns null, so callers get null rather than an exception.
     */
    public static Tracker getGoogleAnalyticsTracker(Context context) {

        try {
            if (context instanceof Activity) {
                return ((FarmWorkApplication) ((Activity) context).getApplication()).getGoogleAnalyticsTracker();
            } else if (context instanceof Service) {
                return ((FarmWorkApplication) ((Service) context).getApplication()).getGoogleAnalyticsTracker();
            } else if (context instanceof FarmWorkApplication) {
                return ((FarmWorkApplication) context).getGoogleAnalyticsTracker();
            }
            return null;
        } catch (Exception e) {
            Log.d(tag, "Failed getting tracker");
            return null;
        }
    }

    /**
     * Sends a plain event with a fixed value of 1.
     */
    public static void SendAnalyticsEvent(Context context, String category, String action, String label) {
        SendAnalyticsEvent(context, category, action, label, 1);
    }

    public static void SendAnalyticsEvent(Context context, String category, String action, String label, long value) {
        try {
            // A null tracker from getGoogleAnalyticsTracker makes send throw a
            // NullPointerException, which the catch below only logs, like any other failure.
            getGoogleAnalyticsTracker(context).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());

        } catch (Exception e) {
            Log.d(tag, "failed reporting Google Analtics event");
        }
    }

    public static void SendCustomEvent(Context context, CustomMetrices metrices) {
        SendCustomEvent(context, metrices, 1);
    }

    /**
     * No setter is called on the MetricData, so the hit carries only the custom metric, without
     * category, action or label.
     */
    public static void SendCustomEvent(Context context, CustomMetrices metrices, int metricValue) {
        SendCustomEvent(new MetricData(metrices, metricValue));
    }

    /**
     * Calling all three setters marks the MetricData as a regular event, so this category, action
     * and label are sent along with the metric.
     */
    public static void SendCustomEvent(Context context, CustomMetrices metrices, int metricValue, String category, String action, String label) {
        final MetricData metricData = new MetricData(metrices, metricValue);
        metricData.setCaegory(category);
        metricData.setAction(action);
        metricData.setLabel(label);
        SendCustomEvent(metricData);
    }

    /**
     * Builds the same hit as sendSyncOutProccessEvent: metric 12 with value 1 under the Sync
     * category and Sync Out action.
     */
    public static void sendGoogleAnalyticsSyncOutProccessEvent() {

        final MetricData metricData = new MetricData(CustomMetrices.SYNC_OUT_SERVICE, 1);
        metricData.setCaegory(Categories.SYNC);
        metricData.setAction(Actions.SYNC_OUT);
        metricData.setLabel("Sync Out iteration in progress");

        SendCustomEvent(metricData);
    }



    /**
     * Every custom hit leaves here with the farmer id as custom dimension 1, read from the
     * database singleton at send time and turned into text with String.valueOf.
     */
    public static void SendCustomEvent(MetricData metricData) {
        try {

            final Tracker tracker = FarmWorkApplication.getTracker();
            final DimensionData dimensionData = new DimensionData(CustomDimensions.FARMER_ID, String.valueOf(FarmWorkDatabase.getInstance().getFarmerId()));
            dimensionData.setMetricData(metricData);

            // A failing tracker, database or farmer id lookup throws inside this try and is only
            // logged, so callers never see it.
            tracker.send(dimensionData.getDimensionEventBuilderMap());

        } catch (Exception e) {
            Log.d(tag, "failed reporting Google Analtics custom event");
        }
    }

    public static void sendSyncOutProccessEvent() {

        MetricData metricData = new MetricData(CustomMetrices.SYNC_OUT_SERVICE, 1);
        metricData.setCaegory(Categories.SYNC);
        metricData.setAction(Actions.SYNC_OUT);
        metricData.setLabel("Sync Out iteration in progress");

        SendCustomEvent(metricData);
    }

    public static void sendSyncInProccess() {

        final MetricData metricData = new MetricData(CustomMetrices.SYNC_IN_SERVICE, 1);
        metricData.setCaegory(Categories.SYNC);
        metricData.setAction(Actions.SYNC_IN);
        metricData.setLabel("Sync in iteration in progress");

        SendCustomEvent(metricData);
    }

    public static void sendScanModeEvent(boolean isByScanMode) {

        // The boolean picks metric 9 for scan-by-scan and 10 for continuous, and the label follows
        // the same choice.
        final MetricData metricData = new MetricData(isByScanMode ? CustomMetrices.SCAN_BY_SCAN : CustomMetrices.CONTINUOUS_SCAN, 1);
        metricData.setCaegory(Categories.SETTINGS_CHANGES);
        metricData.setAction(Actions.SCAN_MODE);

        if (isByScanMode) {
            metricData.setLabel("Scan By Scan mode chosen");
        } else {
            metricData.setLabel("Continuous Scan mode chosen");
        }

        SendCustomEvent(metricData);
    }

    /**
     * Sends the raw milliseconds as the timing value, the farmer id as dimension 1 and the
     * whole-second duration as the given custom metric. Nothing here is caught, so any exception
     * reaches the caller.
     */
    public static void SendTimingEvent(Context context, String category, String variable, String label, long timingInMilliseconds, CustomMetrices metrice) {

        getGoogleAnalyticsTracker(context).

                send(new HitBuilders.TimingBuilder().setCategory(category).setValue(timingInMilliseconds).setVariable(variable).setLabel(label).
                        setCustomDimension(CustomDimensions.FARMER_ID.getValue(), String.valueOf(FarmWorkDatabase.getInstance().getFarmerId())).
                        setCustomMetric(metrice.getValue(), durationInSeconds(timingInMilliseconds)).
                        build());
    }

    public static void sendAppModeChangedEvent(final String mode, Context context) {

        // Any mode not matched below keeps this per-box default and is reported as metric 4.
        MetricData metricData = new MetricData(CustomMetrices.PER_BOX_MODE, 1);

        // Matching is exact and case-sensitive: "QA" maps to metric 6 with label "QA App mode
        // selected". A null mode makes the string switch throw a NullPointerException before
        // anything is sent.
        switch (mode) {

            case "Personal":
                metricData = new MetricData(CustomMetrices.PERSONAL_MODE, 1);
                break;

            case "QA":
                metricData = new MetricData(CustomMetrices.QC_MODE, 1);
                break;

            case "QS":
                metricData = new MetricData(CustomMetrices.QS_MODE, 1);
                break;

            case "LOCATION_PICKAPP_MODE":
                metricData = new MetricData(CustomMetrices.LOCATION_MODE, 1);
                break;
        }

        metricData.setCaegory(Categories.SETTINGS_CHANGES);
        metricData.setAction(Actions.APP_MODE);
        metricData.setLabel(mode + " App mode selected");
        SendCustomEvent(metricData);
    }

    public static class DimensionData {

        private final CustomDimensions dimension;
        private final String dimensionValue;

        private MetricData metricData;

        public DimensionData(CustomDimensions dimension, String dimensionValue) {
            this.dimension = dimension;
            this.dimensionValue = dimensionValue;
        }

        public void setMetricData(MetricData metricData) {
            this.metricData = metricData;
        }

        /**
         * With no MetricData the hit holds only the dimension. Otherwise the metric builder, with
         * its optional text fields, is reused and the dimension is added on top before build
         * produces the parameter map for Tracker.send.
         */
        public Map<String, String> getDimensionEventBuilderMap() {

            HitBuilders.EventBuilder dimensionEventBuilder = new HitBuilders.EventBuilder();

            if (metricData != null) {
                dimensionEventBuilder = metricData.getMetricEventBuilder();
            }

            dimensionEventBuilder.setCustomDimension(dimension.getValue(), dimensionValue);
            return dimensionEventBuilder.build();
        }
    }

    public static class MetricData {

        private final CustomMetrices metric;
        private final int metricValue;

        /**
         * Set to true by any of the three setters and never cleared; it decides whether
         * getMetricEventBuilder adds category, action and label.
         */
        private boolean isAlsoRegularEvent = false;

        private String category;
        private String action;
        private String label;

        public MetricData(CustomMetrices metric, int metricValue) {
            this.metric = metric;
            this.metricValue = metricValue;
            // Defaults come from the constant name, so a metric whose only setter call is setLabel
            // still sends category "SYNC_IN_SERVICE Category" and action "SYNC_IN_SERVICE Action".
            category = metric.name() + " Category";
            action = metric.name() + " Action";
            label = metric.name() + " Label";
        }

        public void setCaegory(String category) {
            this.category = category;
            isAlsoRegularEvent = true;
        }

        public void setAction(String action) {
            this.action = action;
            isAlsoRegularEvent = true;
        }

        public void setLabel(String label) {
            this.label = label;
            isAlsoRegularEvent = true;
        }

        /**
         * The custom metric is always set; the three text fields are added only once
         * isAlsoRegularEvent is true.
         */
        private HitBuilders.EventBuilder getMetricEventBuilder() {
            HitBuilders.EventBuilder metricEventBuilder = new HitBuilders.EventBuilder();
            metricEventBuilder.setCustomMetric(metric.getValue(), metricValue);

            if (isAlsoRegularEvent) {
                metricEventBuilder.setCategory(category);
                metricEventBuilder.setAction(action);
                metricEventBuilder.setLabel(label);
            }

            return metricEventBuilder;
        }

        public Map<String, String> getMetricEventBuilderMap() {
            return getMetricEventBuilder().build();
        }
    }

    /**
     * Integer division truncates, so 1999 ms becomes 1 and 999 ms becomes 0.
     */
    private static long durationInSeconds(long durationInMilliseconds) {
        return durationInMilliseconds / 1000;
    }

    /**
     * Each value is the custom metric index handed to setCustomMetric, so renumbering a constant
     * changes the index its hits are sent under.
     */
    public enum CustomMetrices {
        BAD_SCAN_ATTEMPTS(1),
        WORKER_USER_CHANGED(2),
        WORKER_USER_SELECTED_FROM_OTHERS(3),
        PER_BOX_MODE(4),
        PERSONAL_MODE(5),
        QC_MODE(6),
        QS_MODE(7),
        LOCATION_MODE(8),
        SCAN_BY_SCAN(9),
        CONTINUOUS_SCAN(10),
        SYNC_IN_SERVICE(11),
        SYNC_OUT_SERVICE(12),
        MANUAL_SCAN_TIME(13),
        REGULAR_SCAN_TIME(14),
        QS_PROCCESS_TIME(15),
        ADD_SCANNED_LABEL_REQUEST(16),
        SYNC_REQUEST(17),
        DELIVERY_NOTE(18)
        ;

        private final int value;

        CustomMetrices(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * FARMER_ID's value 1 is the custom dimension index set on every custom and timing hit.
     */
    public enum CustomDimensions {
        FARMER_ID(1);

        private final int value;

        CustomDimensions(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static final class Categories {
        public static final String TOOLTIP = "ToolTip";
        public static final String SETTINGS_CHANGES = "Settings Changes";
        public static final String SCAN = "Scan";
        public static final String DATA = "Data";
        public static final String CONTACT_DETAILS = "Contact Details";
        public static final String TIMING_NETWORK = "Network";
        public static final String TIMINGS = "Timings";
        public static final String SYNC = "Sync";
    }

    public static final class Actions {
        public static final String USER = "User";
        public static final String WHITE_BOX = "White Box";
        public static final String GREEN_BOX = "Green Box";
        public static final String QR = "QR";
        public static final String MANUAL = "Manual";
        public static final String LANGUAGE = "Language";
        public static final String SCAN_MODE = "Scan Mode";
        public static final String APP_MODE = "App Mode";
        public static final String CONTAINER = "Container";
        public static final String DELETE_DATA = "Delete Data";
        public static final String WORKER_USER_LIST_SCROLL = "Worker User List Scroll";
        public static final String CONTACT_DETAILS_REQUESTED = "Contact Details Requested";
        public static final String CONNECION_SIGNAL = "Connection Signal";
        public static final String GPS_SIGNAL = "GPS Signal";
        public static final String QR_SCAN_TIME = "QR Scan Time";
        public static final String MANUAL_SCAN_TIME = "Manual Scan Time";
        public static final String QS_TIME = "QS Time";
        public static final String SYNC_IN = "Sync In";
        public static final String SYNC_OUT = "Sync Out";



    }

    public static final class Labels {
        public static final String ADD_SCANNED_LABEL_REQUEST = "Add scans to server";
        public static final String SYNC_REQUEST = "Sync in request";


    }

}
