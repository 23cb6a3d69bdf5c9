/*
 * Formats an epoch-milliseconds time with a given pattern. It builds a new SimpleDateFormat on
 * every call, so no formatter is shared, and it uses the default locale and time zone.
 */
package com.norrenia.lscms.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UtilHelp {

    /**
     * The time in milliseconds, formatted with pattern.
     */
    public static String getTimeString(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
