/*
 * Tests PersonalActivity and its editor screens against the local backend, each test with a newly
 * registered user who is logged in. Every change is checked twice: on a newly opened
 * PersonalActivity, and in the user info the server returns. The image test chains the pick result
 * into CropActivity and feeds the crop's result back to PersonalActivity. NATIVE graphics and the
 * MediaStore shadow make the picked PNG decode to real pixels for cropping and upload.
 */
package cn.rennetra.gis.view.personal;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import cn.rennetra.gis.R;
import cn.rennetra.gis.TestBackend;
import cn.rennetra.gis.presenter.takephoto.CropActivity;
import cn.rennetra.gis.view.personal.editor.EditorBindPhoneActivity;
import cn.rennetra.gis.view.personal.editor.EditorBindVerifyActivity;
import cn.rennetra.gis.view.personal.editor.EditorNicknameActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PersonalActivityTest.DecodingMedia.class)
public class PersonalActivityTest {

    /** The host's MediaStore.getBitmap gives a blank bitmap: decode the image as a device does. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // For a file Uri, the resolver opens the file itself; the finally block closes the
            // stream even when decoding throws.
            InputStream in = resolver.openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        }
    }

    private BackendServer server;
    private String phone;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Registering in setUp makes every test act as a new account, which PersonalActivity shows
        // with default values.
        phone = TestBackend.newUser();
    }

    private PersonalActivity open() {
        // Each call builds a new activity, so it reads the user again; this is how the tests check
        // that a change persisted.
        return Robolectric.buildActivity(PersonalActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void showsTheUserFromTheServer() {
        PersonalActivity activity = open();
        assertEquals(phone, text(activity, R.id.nickName));
        // A new account shows the default sex and no bound phone.
        assertEquals("男", text(activity, R.id.sex));
        assertEquals("未绑定", text(activity, R.id.bindStutas));
    }

    @Test
    public void sexChangeStaysAfterReopening() throws Exception {
        open().findViewById(R.id.sex_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.female).performClick();
        TestBackend.waitForToast("修改成功");
        assertEquals("女", text(open(), R.id.sex));
        // The server stores female as "2".
        assertEquals("2", TestBackend.userOnServer().getString("sex"));
    }

    @Test
    public void nicknameChangeStaysAndAnEmptyOneIsRefused() throws Exception {
        Intent intent = new Intent().putExtra("nickname", phone);
        EditorNicknameActivity editor = Robolectric.buildActivity(EditorNicknameActivity.class, intent).setup().get();
        // A name of only whitespace is refused before any request, because the toast is checked
        // right after the click without waiting.
        type(editor, R.id.et_name, " ");
        editor.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入您的昵称", ShadowToast.getTextOfLatestToast());

        type(editor, R.id.et_name, "规划师");
        editor.findViewById(R.id.btn_ok).performClick();
        TestBackend.waitForToast("修改昵称成功");
        assertEquals("规划师", text(open(), R.id.nickName));
        assertEquals("规划师", TestBackend.userOnServer().getString("nickname"));
    }

    @Test
    public void bindPhoneNeedsTheRightCode() throws Exception {
        EditorBindPhoneActivity first = Robolectric.buildActivity(EditorBindPhoneActivity.class).setup().get();
        type(first, R.id.et_phone, "13800138000");
        first.findViewById(R.id.complete).performClick();
        TestBackend.waitForToast("验证码已发送");
        // The bind-phone screen starts the verify screen, which is built from that intent so it
        // has the phone.
        Intent next = shadowOf(first).getNextStartedActivity();
        EditorBindVerifyActivity verify = Robolectric.buildActivity(EditorBindVerifyActivity.class, next).setup().get();
        String code = server.accounts.latestCode("13800138000", "bind");

        // A person types for longer than the double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Always types a code that differs from the real one: 222222 when the real code is 111111,
        // otherwise 111111.
        type(verify, R.id.et_verify, code.equals("111111") ? "222222" : "111111");
        verify.findViewById(R.id.complete).performClick();
        TestBackend.waitForToast("验证码错误");

        // Waits past the guard again, or the second click would be dropped.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        type(verify, R.id.et_verify, code);
        verify.findViewById(R.id.complete).performClick();
        TestBackend.waitForToast("绑定成功");
        assertEquals("已绑定", text(open(), R.id.bindStutas));
    }

    @Test
    public void pickedImageIsCroppedShownAndUploaded() throws Exception {
        File png = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        // An 800×600 red image is cut to 600×600 and scaled down to 512×512, as in
        // CropActivityTest.
        Bitmap picked = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(png);
        picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        PersonalActivity activity = open();
        activity.findViewById(R.id.head_img).performClick();
        // Choosing this option starts an activity for a result; that intent is read back and
        // answered with the PNG's file Uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_picture).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // Only create() is run, and the crop result is already set by then; it is handed back to
        // PersonalActivity unchanged.
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).create().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        TestBackend.waitForToast("修改个人头像成功");

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.head_img)).getDrawable()).getBitmap();
        assertEquals(512, shown.getWidth());
        assertEquals(512, shown.getHeight());
        // The url comes from the server's user info, and the image is fetched through the proxy
        // settings that TestBackend.start put in place.
        InputStream served = new URL(TestBackend.userOnServer().getString("headimgurl")).openStream();
        Bitmap uploaded = BitmapFactory.decodeStream(served);
        served.close();
        assertEquals(512, uploaded.getWidth());
        // The tolerance of 8 allows for compression loss; the centre pixel must still be red.
        assertEquals(255, Color.red(uploaded.getPixel(256, 256)), 8);
    }
}
