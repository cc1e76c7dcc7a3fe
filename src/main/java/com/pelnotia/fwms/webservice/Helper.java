package com.pelnotia.fwms.webservice;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

import java.util.Map;

/**
 * Conversions shared by the generated web-service types.
 */
public class Helper {

    /**
     * Parses a date-time text of the service: ISO 8601, with or without an offset, the date and
     * time also accepted with a space between them. Null or empty text gives null.
     */
    public static DateTime ConvertFromWebService(String strDate) {
        if (strDate == null || strDate.trim().isEmpty())
            return null;
        return DateTime.parse(strDate.trim().replace(' ', 'T'));
    }

    /**
     * Parses a time of day such as "06:30" or "06:30:00". Null or empty text gives null.
     */
    public static LocalTime ConvertFromWebServiceTime(String strTime) {
        if (strTime == null || strTime.trim().isEmpty())
            return null;
        return LocalTime.parse(strTime.trim());
    }

    /**
     * The first key mapped to value, or null when none is.
     */
    public static <T, E> T getKeyByValue(Map<T, E> map, E value) {
        for (Map.Entry<T, E> entry : map.entrySet()) {
            if (value.equals(entry.getValue()))
                return entry.getKey();
        }
        return null;
    }
}
