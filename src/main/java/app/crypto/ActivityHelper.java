package app.crypto;

import android.app.Activity;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * The living screens, in the order they were created, and a guard against double taps.
 */
public class ActivityHelper {
    private static final List<Activity> activities = new ArrayList<Activity>();
    private static long lastClickTime;

    public static List<Activity> getActivities() {
        return activities;
    }

    public static void finishAll() {
        // Iterates a copy, so the list can change during finish() without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * True when the previous call was less than half a second ago.
     */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // The first call is never fast because lastClickTime starts at 0. Calls at 1000 and 1400
        // ms give true, and the time moves on even then.
        boolean fast = lastClickTime > 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
