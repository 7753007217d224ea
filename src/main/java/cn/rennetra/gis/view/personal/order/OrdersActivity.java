/*
 * Hosts three order tabs in a ViewPager and sorts one fetched order list into them. Each resume
 * asks PayService for orders, and the answer comes back through onSuccess or onFailure; both
 * dismiss the loading dialog opened in onCreate. onSuccess splits the orders by status and pushes
 * each list, with the shared handler, into the matching fragment, so the fragment order must match
 * tabTitles. A fragment that cancels an order messages the handler, which runs the same fetch
 * again.
 */
package cn.rennetra.gis.view.personal.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseActivity;
import cn.rennetra.gis.view.wdiget.OnTabSelectListener;
import cn.rennetra.gis.view.wdiget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import app.crypto.Logger;

import app.request.ResultCallback;
import app.request.PayService;

import app.dialog.LoadingDialog;

import model.Order;

public class OrdersActivity extends BaseActivity implements OnTabSelectListener, ResultCallback {
    private OrderPagerAdapter pagerAdapter;
    private PayService orderPresenter;
    private LoadingDialog loadingDialog;
    /**
     * fragments and tabTitles are indexed together: position 0 gets every kept order, 1 the
     * pending ones and 2 the done ones.
     */
    private ArrayList<TotalOrderFragment> fragments = new ArrayList<>();
    private final String[] tabTitles = new String[]{
            "全部订单", "待付款", "交易完成"
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, OrdersActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are built anew below and are the ones that get the orders, so the fragments a
        // previous instance saved are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_orders);

        for (String title : tabTitles) {
            fragments.add(TotalOrderFragment.newInstance(title));
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        SlidingTabLayout mTabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        mTabLayout.setIndicatorColor(Color.parseColor("#2C2C3D"));
        mTabLayout.setTextSelectColor(Color.parseColor("#222222"));
        mTabLayout.setTextUnselectColor(Color.parseColor("#666666"));
        mTabLayout.setTabPadding(25.0F);
        mTabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        orderPresenter = new PayService(this, this);
        loadingDialog = new LoadingDialog(this, R.style.DialogNoTitleStyle);
        loadingDialog.setLoadText("加载中");
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        allOrders = new ArrayList<>();
        pendingOrders = new ArrayList<>();
        doneOrders = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, so coming back from another screen shows current statuses. It
        // passes the empty string where OrdersPayActivity passes its page type.
        orderPresenter.getOrderList("");
    }

    private List<Order> allOrders, pendingOrders, doneOrders;

    @Override
    public void onSuccess(Object result) {
        loadingDialog.dismiss();

        // The lists are cleared before refilling, so a repeat fetch replaces the orders rather
        // than appending to them. A null or empty result leaves every tab with an empty list.
        allOrders.clear();
        pendingOrders.clear();
        doneOrders.clear();

        // onSuccess treats every result here as a list; a result that is not a List fails this
        // cast.
        List<Order> orders = (List<Order>) result;
        if (orders != null && orders.size() > 0) {
            for (Order order : orders) {
                Logger.getInstance().i("VipAllOrder --------: " + order.toString());
                // Statuses are compared as strings. For example, statuses 10, 21 and 40 give
                // allOrders [10, 21], pendingOrders [10] and doneOrders [21]. Status 40, or a null
                // status, matches neither branch and appears in no tab.
                if ("10".equals(order.getOrder_status()) || "30".equals(order.getOrder_status())) {
                    pendingOrders.add(order);
                    allOrders.add(order);
                } else if ("20".equals(order.getOrder_status()) || "21".equals(order.getOrder_status())) {
                    doneOrders.add(order);
                    allOrders.add(order);
                }
            }
        }
        // Fragments receive the handler only here, so a tab can report a cancellation only after a
        // successful fetch.
        fragments.get(0).setData(allOrders, handler);
        fragments.get(1).setData(pendingOrders, handler);
        fragments.get(2).setData(doneOrders, handler);
    }

    @Override
    public void onFailure(String msg) {
        loadingDialog.dismiss();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // sent by a tab after an order was cancelled: reload the list
                case 1101:
                    orderPresenter.getOrderList("");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Pages are the prebuilt fragments, not created on demand. getCount and getPageTitle stay in
     * step because fragments was filled from tabTitles, three entries each.
     */
    private class OrderPagerAdapter extends FragmentPagerAdapter {
        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
