/*
 * Tracks whether a period has passed since a timestamp kept in SharedPreferences under the given
 * key; reset stores the current time and hasExpired compares against it.
 */
package com.pelnotia.utils;

import android.content.SharedPreferences;

public class Expireable {

    private final String keyExpiration;
    private final long validPeriod;

    public Expireable(String key, long validPeriod) {
        keyExpiration = key;
        this.validPeriod = validPeriod;
    }

    /**
     * A missing key reads as 0, so it counts as expired. With validPeriod 60000 the check is still
     * false 60000 ms after reset and becomes true at 60001 ms.
     */
    public boolean hasExpired(SharedPreferences settings) {
        final long expiration = settings.getLong(keyExpiration, 0);
        return (validPeriod < (System.currentTimeMillis() - expiration));
    }

    public void reset(SharedPreferences settings) {
        settings.edit().putLong(keyExpiration, System.currentTimeMillis()).commit();
    }

}
