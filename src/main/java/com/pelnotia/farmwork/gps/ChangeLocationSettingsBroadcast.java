/*
 * Wraps the ResolvableApiException from a failed location-settings check in a Broadcast, so a
 * receiver can read it back through getResolvableException.
 */
package com.pelnotia.farmwork.gps;

import com.google.android.gms.common.api.ResolvableApiException;
import com.pelnotia.farmwork.broadcasts.Broadcast;

public class ChangeLocationSettingsBroadcast extends Broadcast {

    private final ResolvableApiException resolvableException;

    public ChangeLocationSettingsBroadcast(ResolvableApiException resolvableException) {
        this.resolvableException = resolvableException;
    }

    public ResolvableApiException getResolvableException() {
        return resolvableException;
    }
}
