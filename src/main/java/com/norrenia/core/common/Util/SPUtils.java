/*
 * Keeps string values in the private preferences file "sp". init must run before get or put,
 * because both read the static field that init sets.
 */
package com.norrenia.core.common.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's string preferences; the application calls init first.
 */
public class SPUtils {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("sp", Context.MODE_PRIVATE);
    }

    public static String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void put(String key, String value) {
        // apply saves to disk in the background, so put returns before the write finishes, though
        // a following get already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
