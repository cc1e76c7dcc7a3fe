/*
 * Sets a TextView to a string resource, read through the application's static context, with
 * extraStr appended when it is not null.
 */
package com.pelnotia.utils.view_utils;

import android.widget.TextView;

import com.pelnotia.farmwork.FarmWorkApplication;

public class TextViewBindingAdapter {
    public static void setStringById(TextView view, int resId, String extraStr) {
        String oriStr = FarmWorkApplication.context.getString(resId);
        if (extraStr != null) {
            oriStr += extraStr;
        }
        view.setText(oriStr);
    }
}
