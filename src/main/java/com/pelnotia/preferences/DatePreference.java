package com.pelnotia.preferences;

import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

/**
 * A date stored as its time in milliseconds (a long). Days are compared in the device time zone.
 */
public class DatePreference extends Preference<Date> {

    public DatePreference(String key, Date defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected Date read(SharedPreferences sharedPreferences, String key) {
        return new Date(sharedPreferences.getLong(key, 0));
    }

    @Override
    protected void write(SharedPreferences.Editor editor, String key, Date value) {
        editor.putLong(key, value.getTime());
    }

    public void setNow() {
        set(new Date());
    }

    /**
     * @return true when date falls on the same calendar day as the stored date
     */
    public boolean isSameDay(Date date) {
        Calendar stored = Calendar.getInstance();
        stored.setTime(get());
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        return stored.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && stored.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    public boolean isAnotherDay(Date date) {
        return !isSameDay(date);
    }
}
