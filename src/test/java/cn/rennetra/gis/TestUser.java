package cn.rennetra.gis;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.common.UserManager;
import backend.BackendServer;
import cn.rennetra.gis.view.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user signed up and logged in through LoginActivity (as LoginActivityTest does), and the
 * steps of a person going from screen to screen.
 */
public class TestUser {

    /** Registers a new phone number with a code and lands logged in; returns the user's id. */
    public static String signUp(final BackendServer server) throws Exception {
        final String phone = "137" + String.format("%08d", System.nanoTime() % 100000000);
        loginScreen(phone, "", "").findViewById(R.id.btn_register_code).performClick();
        TestBackend.waitUntil(() -> server.accounts.latestCode(phone, "register") != null);
        final LoginActivity activity = loginScreen(phone, "pw1", server.accounts.latestCode(phone, "register"));
        activity.findViewById(R.id.btn_register).performClick();
        TestBackend.waitUntil(activity::isFinishing);
        return UserManager.getInstance().getUser().getId();
    }

    private static LoginActivity loginScreen(String phone, String password, String code) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        return activity;
    }

    /** Opens the screen that this one started last, which must be of this type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(final String text) throws Exception {
        TestBackend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets time pass on the main looper (for delayed posts). */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
