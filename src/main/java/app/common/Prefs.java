/*
 * Reads and writes text and int values in one private shared-preferences file named by NAME,
 * fetched again from the application context on every call. Both puts use commit(), so each write
 * is on disk before the call returns.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import cn.rennetra.gis.PandiApplication;

/**
 * The app's one key/value store on the shared preferences.
 */
public class Prefs {
    private static final String NAME = "pandi";

    public static SharedPreferences getPreferences() {
        return PandiApplication.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key yields null, not an empty string.
        return getPreferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }
}
