/*
 * Turns an integer connection error code into a localized message from the app's string resources.
 * It is a static helper, and one lookup method does all the work.
 */
package com.pelnotia.farmwork.gps;

import android.content.Context;
import android.content.res.Resources;

import com.pelnotia.farmwork.R;

public class LocationServiceErrorMessages {


    /**
     * The private constructor stops instances from being created, so callers use only the static
     * method.
     */
    private LocationServiceErrorMessages() {
    }


    /**
     * Codes 1 through 11 each map to their own string resource. Any other value, including 0 or a
     * negative number, falls to the unknown-error string. For example, code 7 returns the network
     * error text.
     */
    public static String getErrorString(Context context, int errorCode) {
        String errorMessage;

        Resources mResources = context.getResources();

        switch (errorCode) {
            case 1:
                errorMessage = mResources.getString(R.string.connection_error_missing);
                break;
            case 2:
                errorMessage = mResources.getString(R.string.connection_error_outdated);
                break;
            case 3:
                errorMessage = mResources.getString(R.string.connection_error_disabled);
                break;
            case 4:
                errorMessage = mResources.getString(R.string.connection_error_sign_in_required);
                break;
            case 5:
                errorMessage = mResources.getString(R.string.connection_error_invalid_account);
                break;
            case 6:
                errorMessage = mResources.getString(R.string.connection_error_needs_resolution);
                break;
            case 7:
                errorMessage = mResources.getString(R.string.connection_error_network);
                break;
            case 8:
                errorMessage = mResources.getString(R.string.connection_error_internal);
                break;
            case 9:
                errorMessage = mResources.getString(R.string.connection_error_invalid);
                break;
            case 10:
                errorMessage = mResources.getString(R.string.connection_error_misconfigured);
                break;
            case 11:
                errorMessage = mResources.getString(R.string.connection_error_license_check_failed);
                break;
            // Every code without its own case lands here, so a new code needs both a new case and
            // a new string resource.
            default:
                errorMessage = context.getResources().getString(R.string.connection_error_unknown);
        }

        return errorMessage;
    }

}
