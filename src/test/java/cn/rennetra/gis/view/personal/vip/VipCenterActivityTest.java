/*
 * Tests the VIP center and its buy screen against a test backend, with a new user signed up in
 * setUp. openVipCenter, card and text are package-level helpers that PayActivityTest also imports.
 * openVipCenter builds the center and waits for the function grid to get rows, card finds a pager
 * card by its centerType text, and text reads a TextView. Tests check the ordinary-user status and
 * both cards' button text. They also check that a grid cell opens GralleyVPActivity at that cell's
 * position, and that the month and year plans reach their prices, function grids and PayActivity.
 */
package cn.rennetra.gis.view.personal.vip;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import bean.Product;
import cn.rennetra.gis.MapScreen;
import cn.rennetra.gis.R;
import cn.rennetra.gis.TestBackend;
import cn.rennetra.gis.TestUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipCenterActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        TestUser.signUp(server);
    }

    /** The VIP center once its function grid has arrived. */
    static VipCenterActivity openVipCenter() throws Exception {
        final VipCenterActivity center = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        final GridView grid = (GridView) center.findViewById(R.id.funGridView);
        // Both conditions are needed: with no adapter yet, getCount would throw instead of the
        // wait going on.
        TestBackend.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        return center;
    }

    /** The card of the pager whose type reads this text. */
    static View card(VipCenterActivity center, String type) {
        // Only the pager's current child views are searched; a ViewPager keeps views just for
        // pages near the current one, one on each side by default, so a card further away would
        // not be found.
        ViewPager pager = (ViewPager) center.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            // With more than one matching card, the first matching child wins.
            if (type.equals(text(card, R.id.centerType))) {
                return card;
            }
        }
        // Throwing AssertionError makes a missing card fail with its name instead of a later
        // NullPointerException.
        throw new AssertionError("no card " + type);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void newUserSeesOrdinaryStatusBothCardsAndTheFunctions() throws Exception {
        VipCenterActivity center = openVipCenter();
        assertEquals("普通用户", text(center.getWindow().getDecorView(), R.id.member_studas));
        assertEquals("立即开通", text(card(center, "包月会员"), R.id.openVip));
        assertEquals("立即开通", text(card(center, "包年会员"), R.id.openVip));
        GridView grid = (GridView) center.findViewById(R.id.funGridView);
        // A new user's grid must hold three functions, with the expected function name in the
        // first cell.
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("规划查询", text(cell, R.id.funName));
    }

    @Test
    public void gridCellOpensTheGalleryOnThatFunction() throws Exception {
        VipCenterActivity center = openVipCenter();
        GridView grid = (GridView) center.findViewById(R.id.funGridView);
        // The click goes to container_layout in a freshly built cell view, so the test relies on a
        // click listener set on that inner view, not on the grid's item click.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.container_layout).performClick();
        // The test waits, rather than asserting at once, until the center has started an activity.
        TestBackend.waitUntil(() -> shadowOf(center).peekNextStartedActivity() != null);

        GralleyVPActivity gallery = TestUser.next(center, GralleyVPActivity.class);
        ViewPager main = (ViewPager) gallery.findViewById(R.id.vp_main_pager);
        ViewPager thumbs = (ViewPager) gallery.findViewById(R.id.viewpager);
        assertEquals(3, main.getAdapter().getCount());
        // Cell 1 was clicked, so both the main pager and the thumbnail pager must open at item 1
        // of the three pages.
        assertEquals(1, main.getCurrentItem());
        assertEquals(1, thumbs.getCurrentItem());
        boolean named = false;
        // Only the thumbnail pager's laid-out children are checked for the clicked function's
        // name.
        for (int i = 0; i < thumbs.getChildCount(); i++) {
            named |= "地块查询".equals(text(thumbs.getChildAt(i), R.id.guihuaName));
        }
        assertTrue(named);
    }

    @Test
    public void monthlyPlanReachesPayActivity() throws Exception {
        VipCenterActivity center = openVipCenter();
        card(center, "包月会员").findViewById(R.id.openVip).performClick();
        final VipBuyActivity buy = TestUser.next(center, VipBuyActivity.class);
        TestBackend.waitUntil(() -> text(buy.getWindow().getDecorView(), R.id.totalPrice).length() > 0);
        assertEquals("￥ 30.0", text(buy.getWindow().getDecorView(), R.id.totalPrice));

        buy.findViewById(R.id.payment).performClick();
        PayActivity pay = TestUser.next(buy, PayActivity.class);
        assertEquals("星图包月VIP（深圳）", text(pay.getWindow().getDecorView(), R.id.pay_type_text));
        assertEquals("￥30.0", text(pay.getWindow().getDecorView(), R.id.pay_type_price));
        assertNotNull(pay.findViewById(R.id.surePay));
    }

    @Test
    public void yearlyPlanShowsTheYearFunctionsAndTheMonthTabItsProducts() throws Exception {
        VipCenterActivity center = openVipCenter();
        // Waits for the center's yearFunctionsJson field to be filled before opening the year
        // card, since the buy screen's six-cell grid is checked right after.
        TestBackend.waitUntil(() -> MapScreen.field(center, "yearFunctionsJson") != null);
        card(center, "包年会员").findViewById(R.id.openVip).performClick();
        final VipBuyActivity buy = TestUser.next(center, VipBuyActivity.class);
        TestBackend.waitUntil(() -> text(buy.getWindow().getDecorView(), R.id.totalPrice).length() > 0);
        GridView grid = (GridView) buy.findViewById(R.id.funGridView);
        assertEquals(6, grid.getAdapter().getCount());

        // Switching to the month tab must change the price to 30.0, list the monthly product first
        // and bring the grid back from six cells to three.
        buy.findViewById(R.id.select_month).performClick();
        assertEquals("￥ 30.0", text(buy.getWindow().getDecorView(), R.id.totalPrice));
        ListView products = (ListView) buy.findViewById(R.id.listView);
        assertEquals("星图包月VIP（深圳）", ((Product) products.getAdapter().getItem(0)).getName());
        assertEquals(3, grid.getAdapter().getCount());
    }
}
