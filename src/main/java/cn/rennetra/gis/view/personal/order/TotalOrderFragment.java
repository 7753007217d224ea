/*
 * One order tab: it shows the list the hosting activity pushes in through setData and lets the
 * user cancel or pay each order. A cancel is confirmed first and then sent to PayService, whose
 * answer comes back to onSuccess or onFailure here. A successful cancel is reported to the host
 * through the handler rather than reloaded here. setData may arrive before or after the view
 * exists, since orders is filled whether or not the adapter exists yet.
 */
package cn.rennetra.gis.view.personal.order;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.personal.adapter.OrderListAdapter;
import cn.rennetra.gis.view.personal.vip.PayActivity;
import cn.rennetra.gis.view.wdiget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

import app.crypto.Logger;
import app.crypto.ToastUtils;

import model.Order;

import app.request.ResultCallback;
import app.request.PayService;

import app.dialog.LoadingDialog;
import app.dialog.PickerDialogs;

public class TotalOrderFragment extends Fragment implements OrderListAdapter.OrderActionListener,
        XListView.ListViewListener, ResultCallback {
    private String title;
    private XListView listView;
    private OrderListAdapter orderAdapter;
    private Handler handler;
    private PayService presenter;

    private LoadingDialog loadingDialog;

    public static TotalOrderFragment newInstance(String title) {
        TotalOrderFragment f = new TotalOrderFragment();
        // title is kept in a field rather than in the fragment arguments, so only instances made
        // by newInstance have it. It is used only in the log line.
        f.title = title;
        return f;
    }

    /**
     * This same list object is given to the adapter in onCreateView, so data set before the view
     * exists still appears once the adapter is created.
     */
    public List<Order> orders = new ArrayList<>();

    public void setData(List<Order> data, Handler handler) {
        // The handler from the latest call replaces any earlier one, and onSuccess sends to it.
        this.handler = handler;
        orders.clear();
        if (data != null) {
            orders.addAll(data);
        }
        Logger.getInstance().i(title + "MyPagerAdapter ---setData---orderList: " + orders.size());
        // The adapter is null until onCreateView runs, and the guard skips the notification until
        // then.
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and dialog take getActivity(), which works here because onCreate runs
        // after the fragment is attached.
        presenter = new PayService(getActivity(), this);
        loadingDialog = new LoadingDialog(getActivity(), R.style.DialogNoTitleStyle);
        loadingDialog.setLoadText("加载中");
        loadingDialog.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root.
        View rootView = inflater.inflate(R.layout.fragment_order, null);
        listView = (XListView) rootView.findViewById(R.id.listview);
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        orderAdapter = new OrderListAdapter(getContext(), orders, this);
        listView.setAdapter(orderAdapter);
        return rootView;
    }

    @Override
    public void onSuccess(Object result) {
        loadingDialog.dismiss();

        // Only an Order result, from cancelOrder, is handled; the fragment never fetches lists
        // itself.
        if (result instanceof Order) {
            ToastUtils.showShort(getActivity(), "取消订单成功");
            // tell the hosting activity to reload the orders
            handler.sendEmptyMessage(1101);
        }
    }

    @Override
    public void onFailure(String msg) {
        // Unlike the activities, failures are shown to the user as a toast carrying the
        // presenter's message.
        loadingDialog.dismiss();
        ToastUtils.showShort(getActivity(), msg);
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
        // The price must parse as a double, or NumberFormatException is thrown before PayActivity
        // starts.
        PayActivity.startForOrder(getActivity(), order.getId(), Double.parseDouble(order.getPackages().getPrice()), order.getPackages().getName());
    }

    private void confirmCancel(final Order order) {
        PickerDialogs.showDeleteApproveDialog(getActivity(), "确定取消订单吗？", new PickerDialogs.DialogResultCallback() {
            @Override
            public void onResult(Object result) {
                loadingDialog.show();
                presenter.cancelOrder(order);
            }
        });
    }

    private void refreshList() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // This local Handler binds to the calling thread's looper, so the indicators stop on a
        // later pass of that loop.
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
