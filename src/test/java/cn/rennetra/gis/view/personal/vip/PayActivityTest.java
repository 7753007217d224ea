/*
 * Runs the VIP purchase flow against a test backend for a newly signed-up user. openYearPlan goes
 * from the VIP center's year card to the buy screen. From there, or from payScreen, a PayActivity
 * is paid through payByAlipay, and PayTask.setAnswerPaid decides what the Alipay step answers.
 * Tests compare the server's order status and last order id, the user's pack held by UserManager,
 * and which screens finish. A failed payment leaves status "10" with the pay button enabled. A
 * payment the server has marked paid ends at "21" and sets the pack. The WeChat test hands PayResp
 * answers to WXPayEntryActivity by hand.
 */
package cn.rennetra.gis.view.personal.vip;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.common.UserManager;
import app.user.UserInfo;
import backend.BackendServer;
import cn.rennetra.gis.R;
import cn.rennetra.gis.TestBackend;
import cn.rennetra.gis.TestUser;
import cn.rennetra.gis.view.personal.order.OrdersActivity;
import cn.rennetra.gis.view.personal.order.OrdersPayActivity;
import cn.rennetra.gis.view.personal.order.TotalOrderFragment;
import cn.rennetra.gis.wxapi.WXPayEntryActivity;
import result.PayResult;

import static cn.rennetra.gis.view.personal.vip.VipCenterActivityTest.card;
import static cn.rennetra.gis.view.personal.vip.VipCenterActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private BackendServer server;
    private String userId;

    /**
     * Every test gets a new server and user; PayTask's answer is a static setting, so it is reset
     * here and again in tearDown to keep one test's true from reaching another.
     */
    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        userId = TestUser.signUp(server);
        PayTask.setAnswerPaid(false);
    }

    @After
    public void tearDown() {
        PayTask.setAnswerPaid(false);
    }

    /**
     * The text helper takes a View, so the window's decor view serves as the root for lookups over
     * the whole screen.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** VIP center → year card → buy screen with its price loaded. */
    private VipBuyActivity openYearPlan() throws Exception {
        VipCenterActivity center = VipCenterActivityTest.openVipCenter();
        card(center, "包年会员").findViewById(R.id.openVip).performClick();
        final VipBuyActivity buy = TestUser.next(center, VipBuyActivity.class);
        // An empty totalPrice means the price is not yet shown; callers read it right after this
        // returns.
        TestBackend.waitUntil(() -> text(root(buy), R.id.totalPrice).length() > 0);
        return buy;
    }

    /** Chooses Alipay and pays; returns once PayActivity has shown the answer. */
    private static void payByAlipay(PayActivity pay, String answer) throws Exception {
        // Clears Robolectric's record of shown toasts, so a toast from an earlier payment in the
        // same test is gone before this one's answer is awaited.
        ShadowToast.reset();
        pay.findViewById(R.id.aliPay_btn).performClick();
        pay.findViewById(R.id.surePay).performClick();
        TestBackend.waitForToast(answer);
    }

    /**
     * Starts PayActivity directly with orderId, orderName and orderPrice extras, skipping the VIP
     * center and buy screen; orderPrice is put as a double, for example 298 becomes 298.0.
     */
    private static PayActivity payScreen(String productId, String name, double price) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("orderId", productId).putExtra("orderName", name).putExtra("orderPrice", price);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    @Test
    public void yearPlanByAlipayCreatesAnUnpaidOrderListedUnderToPay() throws Exception {
        VipBuyActivity buy = openYearPlan();
        // The buy screen prints a space after the currency sign, while the order row checked below
        // has none.
        assertEquals("￥ 298.0", text(root(buy), R.id.totalPrice));
        buy.findViewById(R.id.payment).performClick();
        PayActivity pay = TestUser.next(buy, PayActivity.class);
        assertEquals("星图包年VIP（深圳）", text(root(pay), R.id.pay_type_text));

        payByAlipay(pay, "支付失败");
        String orderId = server.orders.lastOrderId(userId);
        assertEquals("10", server.orders.status(orderId));
        // After the failed payment the pay button is enabled again, and the order stays at "10".
        assertTrue(pay.findViewById(R.id.surePay).isEnabled());

        // Opened with the title extra "pay", the order list is expected to show the heading
        // checked next and only this order.
        Intent toPay = new Intent(pay, OrdersPayActivity.class).putExtra("title", "pay");
        OrdersPayActivity list = Robolectric.buildActivity(OrdersPayActivity.class, toPay).setup().get();
        assertEquals("待付款", text(root(list), R.id.title));
        final ListView rows = (ListView) list.findViewById(R.id.listview);
        // Counts only data rows, since the adapter count includes header and footer views; for
        // example, one header, one row and one footer give 3 - 1 - 1 = 1.
        TestBackend.waitUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("未支付", text(row, R.id.payStudas));
        assertEquals("星图包年VIP（深圳）", text(row, R.id.paytype_text));
        assertEquals("￥298.0", text(row, R.id.price_text));
    }

    @Test
    public void paidOrderPaidFromTheOrderListOpensThePack() throws Exception {
        VipBuyActivity buy = openYearPlan();
        buy.findViewById(R.id.payment).performClick();
        PayActivity firstTry = TestUser.next(buy, PayActivity.class);
        payByAlipay(firstTry, "支付失败");
        String orderId = server.orders.lastOrderId(userId);

        // The payment goes through at Alipay and at the server.
        PayTask.setAnswerPaid(true);
        // The server is marked paid along with the Alipay answer, so both agree when the order is
        // paid again from the list.
        server.orders.markPaid(orderId);

        final OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
        ((cn.rennetra.gis.view.wdiget.SlidingTabLayout) orders.findViewById(R.id.tabLayout)).getTitleView(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        final TotalOrderFragment toPay = (TotalOrderFragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        TestBackend.waitUntil(() -> toPay.orders.size() == 1);
        ListView rows = (ListView) toPay.getView().findViewById(R.id.listview);
        // The row's pay_btn opens a new PayActivity for this order; the later lastOrderId check
        // shows that paying again made no second order.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.pay_btn).performClick();

        final PayActivity pay = TestUser.next(orders, PayActivity.class);
        payByAlipay(pay, "支付成功");
        // Each poll calls TestUser.pass(100) first; the retried pay screen, the first pay screen
        // and the buy screen must all finish after the success.
        TestBackend.waitUntil(() -> {
            TestUser.pass(100);
            return pay.isFinishing() && firstTry.isFinishing() && buy.isFinishing();
        });
        assertEquals("21", server.orders.status(orderId));
        assertEquals(orderId, server.orders.lastOrderId(userId));

        UserInfo user = UserManager.getInstance().getUser();
        assertEquals("2", user.getPack().getId());
        assertEquals("星图包年VIP（深圳）", user.getPack().getName());
        // service_start_time is read as seconds and multiplied by 1000 for a Date; the end is
        // start + 365L*24*3600*1000 = 31,536,000,000 ms, where the long literal keeps the product
        // from overflowing an int.
        long start = Long.parseLong(user.getService_start_time()) * 1000;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        VipCenterActivity center = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        // Both dates are formatted with yyyy-MM-dd in the JVM's default time zone, the same way
        // for start and end.
        assertEquals("星图包年VIP（深圳）(" + day.format(new Date(start)) + " - "
                        + day.format(new Date(start + 365L * 24 * 3600 * 1000)) + ")",
                text(root(center), R.id.member_studas));
        assertEquals("已开通会员", text(card(center, "包年会员"), R.id.openVip));
    }

    @Test
    public void alipaySaysPaidButTheServerWasNotPaidSoTheOrderStaysOpen() throws Exception {
        // Alipay answers paid, but the server never gets markPaid, so the order must stay "10",
        // the screen must stay open and no pack may be set.
        PayTask.setAnswerPaid(true);
        final PayActivity pay = payScreen("2", "星图包年VIP（深圳）", 298);
        payByAlipay(pay, "支付成功");
        // The test waits for the pay button to be enabled again before it reads the server status.
        TestBackend.waitUntil(() -> pay.findViewById(R.id.surePay).isEnabled());
        assertEquals("10", server.orders.status(server.orders.lastOrderId(userId)));
        assertTrue(pay.findViewById(R.id.surePay).isEnabled());
        assertFalse(pay.isFinishing());
        // A user without a plan has a pack whose id is the empty string; getPack is not null here.
        assertEquals("", UserManager.getInstance().getUser().getPack().getId());
    }

    @Test
    public void wechatWithoutTheAppPaysNothingAndItsSuccessAnswerCompletesTheOrder() throws Exception {
        final PayActivity pay = payScreen("1", "星图包月VIP（深圳）", 30);
        ShadowToast.reset();
        // Unlike payByAlipay, no aliPay_btn click comes first; the order is still made on the
        // server, and no toast may appear, as the null check below requires.
        pay.findViewById(R.id.surePay).performClick();
        TestBackend.waitUntil(() -> server.orders.lastOrderId(userId) != null && pay.findViewById(R.id.surePay).isEnabled());
        String orderId = server.orders.lastOrderId(userId);
        TestUser.pass(1000);
        assertEquals("10", server.orders.status(orderId));
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // WeChat answers: cancelled, then (once the server has the money) paid.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        // The entry activity finishes during create, yet onResp is still called on that same
        // object afterwards.
        assertTrue(entry.isFinishing());
        // A user-cancel answer must leave the server status at "10".
        entry.onResp(payResp(BaseResp.ErrCode.ERR_USER_CANCEL));
        TestUser.pass(1000);
        assertEquals("10", server.orders.status(orderId));

        // The server is marked paid before the ERR_OK answer, so the success path can complete the
        // order at "21" and set the monthly pack.
        server.orders.markPaid(orderId);
        entry.onResp(payResp(BaseResp.ErrCode.ERR_OK));
        TestBackend.waitForToast("支付成功");
        TestBackend.waitUntil(() -> {
            TestUser.pass(100);
            return pay.isFinishing();
        });
        assertEquals("21", server.orders.status(orderId));
        assertEquals("星图包月VIP（深圳）", UserManager.getInstance().getUser().getPack().getName());
    }

    /**
     * Only errCode is set on the PayResp; every other field keeps its default.
     */
    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }
}
