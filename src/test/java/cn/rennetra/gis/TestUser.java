package cn.rennetra.gis;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;

import app.common.UserManager;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps of a person going from screen to screen.
 */
public class TestUser {

    /** Registers a new user, logged in after; returns the user's id. */
    public static String signUp(BackendServer server) throws Exception {
        TestBackend.newUser();
        // The id of the user that newUser left logged in.
        return UserManager.getInstance().getUser().getId();
    }

    /** Opens the screen that this one started last, which must be of this type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // The returned intent is removed from the started list.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from that intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets time pass on the main looper (for delayed posts). */
    public static void pass(long millis) {
        // Moves the looper clock forward without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
