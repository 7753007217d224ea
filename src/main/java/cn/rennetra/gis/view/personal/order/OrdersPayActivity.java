/*
 * Shows a single filtered order list and lets the user cancel or pay an order from it. The list is
 * chosen by the title extra passed to start, "pay" or "payed". On resume the page type is sent to
 * PayService, and onSuccess tells the two kinds of answer apart by type: a List refills the shown
 * orders, while an Order means a cancel went through and triggers a new fetch. Cancelling goes
 * through a confirmation dialog, and paying hands the order's id, price and name to PayActivity.
 */
package cn.rennetra.gis.view.personal.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseActivity;
import cn.rennetra.gis.view.personal.adapter.OrderListAdapter;
import cn.rennetra.gis.view.personal.vip.PayActivity;
import cn.rennetra.gis.view.wdiget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

import app.crypto.ToastUtils;

import model.Order;

import app.request.ResultCallback;
import app.request.PayService;

import app.dialog.LoadingDialog;
import app.dialog.PickerDialogs;

public class OrdersPayActivity extends BaseActivity implements OrderListAdapter.OrderActionListener,
        XListView.ListViewListener, ResultCallback {
    private PayService orderPresenter;
    private LoadingDialog loadingDialog;
    private List<Order> orders;
    private XListView listView;
    private OrderListAdapter orderAdapter;
    private TextView titleText;
    /**
     * Holds the value of the "title" extra, a page type of "pay" or "payed" that sets the heading
     * and is sent to getOrderList.
     */
    private String pageType;

    public static void start(Context context, String title) {
        Intent intent = new Intent(context, OrdersPayActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        pageType = getIntent().getStringExtra("title");
        orderPresenter = new PayService(this, this);
        loadingDialog = new LoadingDialog(this, R.style.DialogNoTitleStyle);
        loadingDialog.setLoadText("加载中");
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        orders = new ArrayList<>();

        titleText = (TextView) findViewById(R.id.title);
        listView = (XListView) findViewById(R.id.listview);
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        orderAdapter = new OrderListAdapter(this, orders, this);
        listView.setAdapter(orderAdapter);

        // Any other value, including null, leaves the heading as the layout set it.
        if ("pay".equals(pageType)) {
            titleText.setText("待付款");
        } else if ("payed".equals(pageType)) {
            titleText.setText("交易完成");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no page type, nothing is fetched.
        if (pageType != null) {
            orderPresenter.getOrderList(pageType);
        }
    }

    @Override
    public void onSuccess(Object result) {
        loadingDialog.dismiss();
        if (result instanceof Order) {
            ToastUtils.showShort(this, "取消订单成功");
            orderPresenter.getOrderList(pageType);
        } else if (result instanceof List) {
            // The orders list the adapter was built with is refilled in place, then the adapter is
            // notified. A null or empty result leaves it empty.
            orders.clear();
            List<Order> fetched = (List<Order>) result;
            if (fetched != null && fetched.size() > 0) {
                orders.addAll(fetched);
            }
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(String msg) {
        loadingDialog.dismiss();
    }

    @Override
    public void onCancelOrder(Order order) {
        confirmCancel(order);
    }

    @Override
    public void onDownloadInvoice(Order order) {

    }

    @Override
    public void onPay(Order order) {
        // The price must parse as a double, e.g. "99.00" gives 99.0; a non-numeric price throws
        // NumberFormatException before PayActivity starts.
        PayActivity.startForOrder(this, order.getId(), Double.parseDouble(order.getPackages().getPrice()), order.getPackages().getName());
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
     * Nothing happens unless the user confirms. On confirm, the loading dialog reappears and stays
     * until onSuccess or onFailure.
     */
    private void confirmCancel(final Order order) {
        PickerDialogs.showDeleteApproveDialog(this, "确定取消订单吗？", new PickerDialogs.DialogResultCallback() {
            @Override
            public void onResult(Object result) {
                loadingDialog.show();
                orderPresenter.cancelOrder(order);
            }
        });
    }

    /**
     * Only ends the pull indicators; refresh and load-more reload no data.
     */
    private void refreshList() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
    }

    @Override
    public void onLoadMore() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
    }
}
