/*
 * Tests the order screen and the split of orders across its three tabs. The first test builds six
 * orders from JSON and hands them straight to the activity's onSuccess. It then checks how many,
 * and which status codes, each tab's TotalOrderFragment list holds. The second test makes an order
 * through PayActivity on a test backend, builds the order screen and recreates it, then cancels
 * the order from the first tab's row through the confirm dialog. Both the first and second tab
 * lists must then be empty, and the server must report status "40". Tabs are reached through the
 * pager adapter or by the fragment manager's tag.
 */
package cn.rennetra.gis.view.personal.order;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;
import cn.rennetra.gis.R;
import cn.rennetra.gis.TestBackend;
import cn.rennetra.gis.TestUser;
import cn.rennetra.gis.view.personal.vip.PayActivity;
import cn.rennetra.gis.view.wdiget.SlidingTabLayout;
import model.Order;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrdersActivityTest {
    /**
     * A new server for each test from setUp; only the cancel test reads it directly.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
    }

    /**
     * Returns what the pager adapter's getItem gives for the position; the checks on the orders
     * fields rely on this being the fragment that received the data.
     */
    private static TotalOrderFragment tab(OrdersActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        return (TotalOrderFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    @Test
    public void ordersAreSplitByStatusIntoTheTabs() throws Exception {
        OrdersActivity activity = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        SlidingTabLayout tabs = (SlidingTabLayout) activity.findViewById(R.id.tabLayout);
        assertEquals("全部订单", tabs.getTitleView(0).getText().toString());
        assertEquals("待付款", tabs.getTitleView(1).getText().toString());
        assertEquals("交易完成", tabs.getTitleView(2).getText().toString());
        TestUser.pass(1000);

        // Builds six orders with ids 1 to 6 and the statuses in array order; each entry reads like
        // {"id":"1","order_status":"10",...}, with a comma before every entry but the first.
        StringBuilder json = new StringBuilder("[");
        String[] statuses = {"10", "20", "30", "21", "40", "10"};
        for (int i = 0; i < statuses.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i + 1).append("\",\"order_status\":\"")
                    .append(statuses[i]).append("\",\"title\":\"星图包月VIP（深圳）\",\"packages\":{\"price\":\"30\"}}");
        }
        List<Order> orders = new Gson().fromJson(json.append("]").toString(), new TypeToken<List<Order>>() {
        }.getType());
        // onSuccess is called directly, so no loading step is involved and the activity itself
        // must divide the list among the tabs.
        activity.onSuccess(orders);

        // Worked through the statuses 10,20,30,21,40,10: tab 1 takes the two "10" and the "30",
        // which is 3; tab 2 takes "20" and "21", which is 2; tab 0 takes five of the six.
        assertEquals(5, tab(activity, 0).orders.size());
        assertEquals(3, tab(activity, 1).orders.size());
        assertEquals(2, tab(activity, 2).orders.size());
        // The loops check that each tab holds only its own status codes, not merely the right
        // number of orders.
        for (Order order : tab(activity, 1).orders) {
            assertEquals(true, "10".equals(order.getOrder_status()) || "30".equals(order.getOrder_status()));
        }
        for (Order order : tab(activity, 2).orders) {
            assertEquals(true, "20".equals(order.getOrder_status()) || "21".equals(order.getOrder_status()));
        }
    }

    @Test
    public void cancellingAnOpenOrderTakesItOffTheList() throws Exception {
        String userId = TestUser.signUp(server);
        // Paying by Alipay ends in the failure toast but leaves an order on the server for this
        // user, which becomes the row to cancel.
        Intent buy = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("orderId", "1").putExtra("orderName", "星图包月VIP（深圳）").putExtra("orderPrice", 30.0);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, buy).setup().get();
        pay.findViewById(R.id.aliPay_btn).performClick();
        pay.findViewById(R.id.surePay).performClick();
        TestBackend.waitForToast("支付失败");
        String orderId = server.orders.lastOrderId(userId);

        // Recreated, as on a rotation: the tab on screen gets the orders and can cancel.
        OrdersActivity activity = Robolectric.buildActivity(OrdersActivity.class).setup().recreate().get();
        // FragmentPagerAdapter tags the fragment it adds for position 0 as "android:switcher:" +
        // pager id + ":0". Looking it up by this tag returns the instance attached after recreate,
        // which may differ from a fresh getItem result.
        final TotalOrderFragment all = (TotalOrderFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // Exactly one order is expected, the one just made for this user.
        TestBackend.waitUntil(() -> all.orders.size() == 1);
        ListView rows = (ListView) all.getView().findViewById(R.id.listview);
        // The row view is built again by getView with no view to reuse, and the cancel view is
        // taken from it.
        TextView cancel = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.cannal_order);
        cancel.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定取消订单吗？", ((TextView) confirm.findViewById(R.id.do_title)).getText().toString());
        confirm.findViewById(R.id.btn_ok).performClick();

        TestBackend.waitForToast("取消订单成功");
        // After the success toast, the first tab and the second tab must both be empty, and the
        // server must hold status "40" for the cancelled order.
        TestBackend.waitUntil(() -> all.orders.isEmpty());
        assertEquals(0, tab(activity, 1).orders.size());
        assertEquals("40", server.orders.status(orderId));
    }
}
