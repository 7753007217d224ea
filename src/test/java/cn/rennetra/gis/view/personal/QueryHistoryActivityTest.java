/*
 * Drives the query-history screen against a test backend. A new user gets two history entries on
 * the server, and the screen is built. The test checks that the first row shows the first entry's
 * address, its query type behind a fixed label, and a 19-character add time. Deleting that row and
 * confirming in the dialog must leave one row, and the server must keep only the second entry's
 * id.
 */
package cn.rennetra.gis.view.personal;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.BackendServer;
import cn.rennetra.gis.R;
import cn.rennetra.gis.TestBackend;
import cn.rennetra.gis.TestUser;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QueryHistoryActivityTest {

    /**
     * Reads the text of a row's child view by id; the cast fails if the id names a view that is
     * not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheAddedQueriesAndDeletesOne() throws Exception {
        final BackendServer server = TestBackend.start();
        String userId = TestUser.signUp(server);
        String first = server.orders.addQueryHistory(userId, "深圳市南山区科技园", "规划查询");
        String second = server.orders.addQueryHistory(userId, "深圳市福田区中心区", "地块查询");

        QueryHistoryActivity activity = Robolectric.buildActivity(QueryHistoryActivity.class).setup().get();
        final ListView rows = (ListView) activity.findViewById(R.id.listview);
        TestBackend.waitUntil(() -> rows.getAdapter().getCount() == 2);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("深圳市南山区科技园", text(row, R.id.address));
        assertEquals("查询模块：规划查询", text(row, R.id.queryType));
        // Only the length is checked, so any 19-character time format passes; the pattern
        // "yyyy-MM-dd HH:mm:ss", for one, is 4+1+2+1+2+1+2+1+2+1+2 = 19 characters.
        assertEquals(19, text(row, R.id.add_time).length());

        row.findViewById(R.id.delete_btn).performClick();
        // The delete goes through only after the dialog's ok button; getLatestDialog returns the
        // most recently shown dialog, so a dialog opened in between would be clicked instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestBackend.waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals("深圳市福田区中心区", text(rows.getAdapter().getView(0, null, rows), R.id.address));
        // The server is checked as well, and the list must equal exactly the second id, so the
        // delete must not remove both entries or the wrong one.
        assertEquals(Arrays.asList(second), server.orders.queryHistoryIds(userId));
    }
}
