/*
 * Checks two invoice screens with no TestBackend started. The invoice list must show three rows,
 * the first with a fixed status text, and tapping that row starts the detail screen, whose back
 * arrow finishes it. The electronic-invoice form is then checked for its paired choices. The paper
 * and electronic texts swap between a dark and a light colour. Each image pair (ticket type,
 * company and person) shows select_true on the clicked one and select_false on the other.
 * Submitting opens a dialog that its btn_canal button closes.
 */
package cn.rennetra.gis.view.personal.invoice;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.rennetra.gis.R;
import cn.rennetra.gis.TestUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvoiceActivitiesTest {

    @Test
    public void invoiceListOpensTheDetailScreen() {
        InvoiceManagerActivity list = Robolectric.buildActivity(InvoiceManagerActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // No server is started in this class, so the count is read at once instead of being waited
        // for.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("已完成", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.payStudas)).getText().toString());
        // performItemClick with position 0 and id 0 fires the list's item listener just as a tap
        // on the first row would.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        InvoiceDetailActivity detail = TestUser.next(list, InvoiceDetailActivity.class);
        assertEquals("发票详情", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        detail.findViewById(R.id.back_arrow).performClick();
        assertTrue(detail.isFinishing());
    }

    /**
     * Returns the resource id Robolectric recorded when the image's drawable was loaded, so a
     * selection state can be compared directly with an R.mipmap id.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eInvoiceFormTogglesItsChoices() {
        ELinvoiceActivity form = Robolectric.buildActivity(ELinvoiceActivity.class).setup().get();
        TextView paper = (TextView) form.findViewById(R.id.zhi_text);
        TextView electronic = (TextView) form.findViewById(R.id.dianzi_text);
        form.findViewById(R.id.zhi_layout).performClick();
        // The chosen option's text must be the darker #222222 and the other the lighter #666666;
        // clicking the other layout must swap both colours.
        assertEquals(Color.parseColor("#222222"), paper.getCurrentTextColor());
        assertEquals(Color.parseColor("#666666"), electronic.getCurrentTextColor());
        form.findViewById(R.id.dianzi_layout).performClick();
        assertEquals(Color.parseColor("#666666"), paper.getCurrentTextColor());
        assertEquals(Color.parseColor("#222222"), electronic.getCurrentTextColor());

        ImageView type1 = (ImageView) form.findViewById(R.id.ticket_type1);
        ImageView type2 = (ImageView) form.findViewById(R.id.ticket_type2);
        // Only type2 is clicked, so this shows that selecting it clears type1, but not which of
        // the two starts selected.
        type2.performClick();
        assertEquals(R.mipmap.select_false, image(type1));
        assertEquals(R.mipmap.select_true, image(type2));
        ImageView company = (ImageView) form.findViewById(R.id.qiyeSelect);
        ImageView person = (ImageView) form.findViewById(R.id.xqiyeSelect);
        person.performClick();
        assertEquals(R.mipmap.select_false, image(company));
        assertEquals(R.mipmap.select_true, image(person));
        // Clicking company after person must move the selection back; only company's image is
        // checked here.
        company.performClick();
        assertEquals(R.mipmap.select_true, image(company));

        form.findViewById(R.id.btn_submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Closing is checked on the same Dialog object taken before the click, so a new dialog
        // shown in its place would not hide the failure.
        dialog.findViewById(R.id.btn_canal).performClick();
        assertFalse(dialog.isShowing());
    }
}
