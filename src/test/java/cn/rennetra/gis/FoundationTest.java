/*
 * Robolectric tests for the app's shared building blocks. Dialogs are opened on a freshly set up
 * activity and clicked through their buttons; the tests then check their text, whether they still
 * show, and what reaches the collecting callback. Other tests check that the preference wrappers
 * read one store, and that the table helper, the database upgrade and the DES helpers behave as
 * expected on an in-memory or a temporary database.
 */
package cn.rennetra.gis;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.common.AddressCache;
import app.common.Prefs;
import app.crypto.CryptoUtils;
import app.crypto.SqlBuilder;
import app.dao.GenericDao;
import app.database.DatabaseHelper;
import app.dialog.AddressPickerDialog;
import app.dialog.AddressPickerDialog2;
import app.dialog.CoordinatePickerDialog;
import app.dialog.MessageDialog;
import app.dialog.PickerDialogs;
import app.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    /**
     * JUnit creates a new instance for each test, so results starts empty every time.
     */
    private final List<Object> results = new ArrayList<Object>();
    private final PickerDialogs.DialogResultCallback collect = new PickerDialogs.DialogResultCallback() {
        @Override
        public void onResult(Object result) {
            results.add(result);
        }
    };

    private FragmentActivity activity() {
        // setup takes the activity through create, start and resume so dialogs can attach to a
        // visible window.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void deleteApproveDialogShowsTitleAndAnswersOnlyOnOk() {
        FragmentActivity activity = activity();
        PickerDialogs.showDeleteApproveDialog(activity, "删除这条记录？", collect);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("删除这条记录？", ((TextView) dialog.findViewById(R.id.do_title)).getText().toString());
        // Cancel must close the dialog without calling back.
        dialog.findViewById(R.id.btn_canal).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(results.isEmpty());

        // A null title still opens the dialog; OK reports its own view id as the result.
        PickerDialogs.showDeleteApproveDialog(activity, null, collect);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(1, results.size());
        assertEquals(R.id.btn_ok, results.get(0));
    }

    @Test
    public void sexDialogHandsBackTheTappedLabel() {
        Dialog dialog = PickerDialogs.showSexDialog(activity(), collect);
        dialog.findViewById(R.id.female).performClick();
        // The callback receives the text label of the tapped option, and the dialog closes.
        assertEquals("女", results.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void messageDialogShowsMessageAndRunsTheButtonListener() {
        final boolean[] clicked = {false};
        MessageDialog dialog = new MessageDialog(activity(), "已保存", "好的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        dialog.show();
        assertEquals("已保存", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_1).performClick();
        assertTrue(clicked[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addressCacheAndPrefsShareOneStore() {
        AddressCache.put("token", "t-123");
        // Reads the raw shared preferences file to prove the cache writes there, then reads the
        // value through both wrappers.
        assertEquals("t-123", RuntimeEnvironment.getApplication()
                .getSharedPreferences("pandi", 0).getString("token", null));
        assertEquals("t-123", Prefs.getString("token"));
        assertEquals("t-123", AddressCache.getCached("token"));
    }

    @Test
    public void pickerDialogsOpenFromTheirThemeConstructors() {
        FragmentActivity activity = activity();
        new AddressPickerDialog(activity, R.style.dialog).show();
        new AddressPickerDialog2(activity, R.style.dialog).show();
        new CoordinatePickerDialog(activity, R.style.dialog).show();
        // Only the last dialog is checked; the first two pass as long as construction and show
        // throw nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tableColumnsUpgradeAndCipherFailures() {
        // A null path gives an in-memory database, which is discarded with the test.
        SQLiteDatabase memory = SQLiteDatabase.create(null);
        GenericDao<UserInfo> rows = new GenericDao<UserInfo>(UserInfo.class, memory);
        List<String> columns = SqlBuilder.getTableColumns(memory, UserInfo.class);
        assertTrue(columns.contains("userid"));
        UserInfo one = new UserInfo();
        one.userid = "1";
        rows.insert(one);
        one.userid = "2";
        rows.insert(one);
        // After two inserts the column list is unchanged and has no duplicates, so inserting does
        // not add columns again.
        assertEquals(columns, SqlBuilder.getTableColumns(memory, UserInfo.class));
        assertEquals(columns.size(), new HashSet<String>(columns).size());

        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), "upgrade.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        new GenericDao<UserInfo>(UserInfo.class, db).insert(one);
        db.beginTransaction(); // as SQLiteOpenHelper calls onUpgrade
        helper.onUpgrade(db, 1, 2);
        // After the upgrade from version 1 to 2 the table is empty: the upgrade drops the stored
        // rows rather than carrying them over.
        assertEquals(0, new GenericDao<UserInfo>(UserInfo.class, db).queryAll().size());
        db.setTransactionSuccessful();
        db.endTransaction();

        // A five-character key gives null instead of a cipher text, while an eight-character key
        // round-trips the plain text.
        assertNull(CryptoUtils.desEncrypt("short", "secret"));
        assertEquals("secret", CryptoUtils.desDecrypt("8bytekey", CryptoUtils.desEncrypt("8bytekey", "secret")));
    }
}
