/*
 * Each setter writes one string under a fixed key and commits at once; each getter reads it back,
 * getting null when the key was never written.
 */
package app.common;

import android.content.SharedPreferences;

/**
 * Stores the account, token and first-open flag in the shared preferences.
 */
public class PreferenceStore {
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TOKEN = "token";

	public static void setAccount(String account) {
        putString(KEY_ACCOUNT, account);
    }

    public static String getAccount() {
        return getString(KEY_ACCOUNT);
    }
    
    public static void setToken(String token) {
        putString(KEY_TOKEN, token);
    }

    public static String getToken() {
        return getString(KEY_TOKEN);
    }

    private static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk before the setter returns.
        editor.commit();
    }

    private static String getString(String key) {
        String value = getPrefs().getString(key, null);

        return value;
    }

    private static final String KEY_FIRST_OPEN = "first_open_app";

    /**
     * Every read and write in this class goes through this one preferences object.
     */
    static SharedPreferences getPrefs() {
        return Prefs.getPreferences();
    }

    /**
     * Returns the stored text, "true" once markFirstOpenApp has run and null before, not a
     * boolean.
     */
    public static String isFirstOpenApp() {
        String flag = getPrefs().getString(KEY_FIRST_OPEN, null);
        return flag;
    }

    public static void markFirstOpenApp() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_FIRST_OPEN, "true");
        editor.commit();
    }
    
}
