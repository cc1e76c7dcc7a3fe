package com.pelnotia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnotia.farmwork.FarmWorkApplication;
import com.pelnotia.farmwork.R;
import com.pelnotia.farmwork.pickapp.ui.main.FunctionalActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class Utils {

    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_GENERATED_DEVICE_ID = "generated_device_id";

    /**
     * @return the device name the user gave on the device screen, or else an id generated once
     * for this installation
     */
    public static String getDeviceId() {
        SharedPreferences dsp = FarmWorkApplication.dsp;
        String deviceName = dsp.getString(KEY_DEVICE_NAME, null);
        if (deviceName != null && !deviceName.isEmpty())
            return deviceName;
        String generatedId = dsp.getString(KEY_GENERATED_DEVICE_ID, null);
        if (generatedId == null) {
            generatedId = UUID.randomUUID().toString();
            dsp.edit().putString(KEY_GENERATED_DEVICE_ID, generatedId).commit();
        }
        return generatedId;
    }

    /**
     * @return maker and model of this device
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * @return the id the farm server gave this device when it was registered, 0 before that
     */
    public static int getServerDeviceId() {
        return FarmWorkApplication.dsp.getInt("SERVER_DEVICE_ID", 0);
    }

    /**
     * @return this device's Google (GCM) registration id, null before registration
     */
    public static String getGoogleID() {
        return FarmWorkApplication.dsp.getString("GCMHandler.registration_id", null);
    }

    /**
     * @return the MD5 digest of text as 32 hex digits
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the midnight that began today in timeZone (an id such as "Asia/Jerusalem")
     */
    public static long getTonight(String timeZone) {
        return getMidnightBefore(System.currentTimeMillis(), timeZone);
    }

    /**
     * @return the midnight that began the day of time in timeZone
     */
    public static long getMidnightBefore(long time, String timeZone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Adds calendar days in timeZone, so the time of day stays across daylight saving changes.
     */
    public static long addDays(long time, int days, String timeZone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /**
     * @return date and time of time in the device's date format and 12/24 hour setting
     */
    public static String getTime(Context context, long time) {
        Date date = new Date(time);
        String timePattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
        return DateFormat.getDateFormat(context).format(date) + " "
                + new SimpleDateFormat(timePattern, Locale.getDefault()).format(date);
    }

    public static void setStatusBarColor(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.navy));
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sets text on the TextView with id inside view.
     */
    public static void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    /**
     * @return the items' texts, one per line
     */
    public static String join(List<?> items) {
        StringBuilder joined = new StringBuilder();
        for (Object item : items) {
            if (joined.length() > 0)
                joined.append('\n');
            joined.append(item);
        }
        return joined.toString();
    }

    /**
     * Creates an empty, uniquely named JPEG file in the folder album of the shared Pictures
     * directory.
     *
     * @throws FileNotFoundException when the folder cannot be made (no storage or permission)
     */
    public static File createImageFile(String album) throws IOException {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);
        if (!directory.isDirectory() && !directory.mkdirs())
            throw new FileNotFoundException("cannot create " + directory);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", directory);
    }

    /**
     * @throws NullPointerException when any of objects is null
     */
    public static void checkNotNull(Object... objects) {
        for (Object object : objects) {
            if (object == null)
                throw new NullPointerException();
        }
    }

    /**
     * Shows fragment in layoutId of the activity's main stack with the given animations.
     */
    public static void changeFragmentWithAnimation(FunctionalActivity activity, int layoutId, Fragment fragment, boolean saveInBackStack, String animationGroup,
                                                   int animEnter, int animExit, int animPopEnter, int animPopExit) {
        activity.changeMainFragment(layoutId, fragment, saveInBackStack, animationGroup, animEnter, animExit, animPopEnter, animPopExit);
    }

    /**
     * Shows fragment in layoutId, sliding in from the left; going back slides the other way.
     */
    public static void changeFragmentLeftToRight(FunctionalActivity activity, int layoutId, Fragment fragment, boolean saveInBackStack, String animationGroup) {
        changeFragmentWithAnimation(activity, layoutId, fragment, saveInBackStack, animationGroup,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right, R.anim.slide_left, R.anim.slide_right);
    }

    /**
     * Shows fragment in place of current (in current's container), rising from the bottom; going
     * back lowers it again.
     */
    public static void changeFragmentDownUp(FunctionalActivity activity, Fragment current, Fragment fragment, boolean saveInBackStack, String animationGroup) {
        changeFragmentWithAnimation(activity, current.getId(), fragment, saveInBackStack, animationGroup,
                R.anim.slide_up, androidx.appcompat.R.anim.abc_fade_out, androidx.appcompat.R.anim.abc_fade_in, R.anim.slide_down);
    }
}
