package app.common;

/**
 * Cached texts (region lists, search history, login data), kept in the same store as Prefs.
 */
public class AddressCache {

    /**
     * Values share the Prefs file, so a key here can overwrite a Prefs key of the same name.
     */
    public static void put(String key, String value) {
        Prefs.putString(key, value);
    }

    public static String getCached(String key) {
        return Prefs.getString(key);
    }
}
