package cn.rennetra.gis;

import android.app.Dialog;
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
import java.util.List;

import app.common.AddressCache;
import app.common.Prefs;
import app.dialog.MessageDialog;
import app.dialog.PickerDialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    private final List<Object> results = new ArrayList<Object>();
    private final PickerDialogs.DialogResultCallback collect = new PickerDialogs.DialogResultCallback() {
        @Override
        public void onResult(Object result) {
            results.add(result);
        }
    };

    private FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void deleteApproveDialogShowsTitleAndAnswersOnlyOnOk() {
        FragmentActivity activity = activity();
        PickerDialogs.showDeleteApproveDialog(activity, "删除这条记录？", collect);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("删除这条记录？", ((TextView) dialog.findViewById(R.id.do_title)).getText().toString());
        dialog.findViewById(R.id.btn_canal).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(results.isEmpty());

        PickerDialogs.showDeleteApproveDialog(activity, null, collect);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(1, results.size());
        assertEquals(R.id.btn_ok, results.get(0));
    }

    @Test
    public void sexDialogHandsBackTheTappedLabel() {
        Dialog dialog = PickerDialogs.showSexDialog(activity(), collect);
        dialog.findViewById(R.id.female).performClick();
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
        assertEquals("t-123", RuntimeEnvironment.getApplication()
                .getSharedPreferences("pandi", 0).getString("token", null));
        assertEquals("t-123", Prefs.getString("token"));
        assertEquals("t-123", AddressCache.getCached("token"));
    }
}
