/*
 * Tests LoginActivity's register, login, code login, find-password and logout flows against the
 * local backend. Each test starts the backend, which also forgets any user left in memory, and
 * most tests first register a new phone through TestBackend.newUser. The helpers fill the phone,
 * password and code fields of a new screen, click a button, and run the main looper until the
 * screen finishes or a toast appears. freshUser clears memory again before asking UserManager, so
 * the result shows what was kept in the store, as after an app restart.
 */
package cn.rennetra.gis.view.login;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.common.UserManager;
import app.dao.UserApi;
import app.model.UserInfo;
import backend.BackendServer;
import cn.rennetra.gis.R;
import cn.rennetra.gis.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private BackendServer server;
    private String phone;

    @Before
    public void setUp() throws Exception {
        // start() also runs forgetUser, so every test begins with nobody in memory.
        server = TestBackend.start();
    }

    private void register() throws Exception {
        phone = TestBackend.newUser();
    }

    /**
     * Reads the phone field, so register() or an assignment to phone must come first.
     */
    private LoginActivity screen(String password, String code) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        return activity;
    }

    private void tapAndWait(final LoginActivity activity, int button) throws Exception {
        // The reset comes before the click, so the wait reacts only to a toast from this click.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Success finishes the screen and failure shows a toast, so either one ends the
                // wait.
                return activity.isFinishing() || ShadowToast.getLatestToast() != null;
            }
        });
    }

    private void sendCode(int button, final String type) throws Exception {
        // Only the phone is filled in; the wait is on the server recording a code of this type,
        // not on a toast.
        screen("", "").findViewById(button).performClick();
        TestBackend.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.accounts.latestCode(phone, type) != null;
            }
        });
    }

    /** The user as a restarted app sees it: memory forgotten, store reopened. */
    private app.user.UserInfo freshUser() {
        TestBackend.forgetUser();
        return UserManager.getInstance().getUser();
    }

    private Callable<Boolean> finished(final LoginActivity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    @Test
    public void registerWithCodeLandsLoggedIn() throws Exception {
        register();
        app.user.UserInfo user = freshUser();
        assertNotNull(user);
        // A new account's nickname is its phone number, and its pack id is empty.
        assertEquals(phone, user.getNickname());
        assertNotNull(user.getToken());
        assertEquals("", user.getPack().getId());
    }

    @Test
    public void logoutForgetsTheUserAndWorksWhenNobodyIsLoggedIn() throws Exception {
        // Logging out with nobody logged in must not throw.
        UserManager.getInstance().logout();
        register();
        UserManager.getInstance().logout();
        assertNull(UserManager.getInstance().getUser());
        assertNull(freshUser());

        // A logout right after a restart clears the stored row too.
        register();
        // With memory cleared, logout still has to blank the token in the latest stored row.
        TestBackend.forgetUser();
        UserManager.getInstance().logout();
        assertEquals("", UserApi.getInstance().findLatest(null).token);
    }

    @Test
    public void passwordLoginMergesTheStoredRowOfTheSameUser() throws Exception {
        register();
        UserInfo row = UserManager.getInstance().getUserInfo();
        row.headimgurl = "http://img/me.png";
        // The image url is saved only to the local store; after the password login the restored
        // user still has it, which shows the stored row of the same user was merged.
        UserApi.getInstance().save(row);
        UserManager.getInstance().logout();

        tapAndWait(screen("pw1", ""), R.id.btn_login);
        app.user.UserInfo user = freshUser();
        assertNotNull(user);
        assertEquals("http://img/me.png", user.getHeadimgurl());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        register();
        UserManager.getInstance().logout();
        LoginActivity activity = screen("nope", "");
        tapAndWait(activity, R.id.btn_login);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login leaves nothing in the store.
        assertNull(freshUser());

        // So is any password for an account registered without one.
        phone = "138" + phone.substring(3);
        sendCode(R.id.btn_register_code, "register");
        ShadowToast.reset(); // the failed automatic login may toast right after this one
        screen("", server.accounts.latestCode(phone, "register")).findViewById(R.id.btn_register).performClick();
        // showedToast checks every toast since the reset, not just the latest, because the failed
        // automatic login may toast after the success message.
        TestBackend.waitUntil(() -> ShadowToast.showedToast("注册成功，正在登陆..."));
        screen("nope", "").findViewById(R.id.btn_login).performClick();
        TestBackend.waitForToast("账号或密码错误");
    }

    @Test
    public void codeLogin() throws Exception {
        register();
        UserManager.getInstance().logout();
        sendCode(R.id.btn_login_code, "login");
        LoginActivity activity = screen("", server.accounts.latestCode(phone, "login"));
        tapAndWait(activity, R.id.btn_sms_login);
        assertNotNull(freshUser());
    }

    @Test
    public void findPasswordWithCodeThenLogInWithTheNewOne() throws Exception {
        register();
        UserManager.getInstance().logout();
        sendCode(R.id.btn_find_code, "find");
        LoginActivity activity = screen("newPw2", server.accounts.latestCode(phone, "find"));
        activity.findViewById(R.id.btn_find_password).performClick();
        // Password recovery ends by finishing the screen, not by showing a toast that tapAndWait
        // could wait for.
        TestBackend.waitUntil(finished(activity));

        activity = screen("newPw2", "");
        tapAndWait(activity, R.id.btn_login);
        assertNotNull(freshUser());
    }
}
