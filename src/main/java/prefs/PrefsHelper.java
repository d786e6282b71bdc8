/*
 * Static helpers that read or write one typed value at a time in the preferences file named after
 * the package plus "_preferences", in private mode. Each put uses apply. That call updates the
 * in-memory copy before it returns and writes to disk in the background, so a get right after a
 * put already sees the new value.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in the app's default shared preferences.
 */
public class PrefsHelper {

    private static SharedPreferences prefs(Context context) {
        // Looked up again on every call; the system keeps one SharedPreferences instance per file
        // name, so these calls all share the same data.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // Each put opens its own editor and applies only that key. Example: putInt(ctx,
        // "REVIEW_TO_ASK", 5) followed by getInt with default 0 returns 5.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
