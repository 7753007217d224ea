/*
 * Shows the user's query history in a pull-to-refresh list and lets the user delete entries.
 * onCreate opens the loading dialog and asks PayService for the history. The service answers
 * through this class's ResultCallback methods, which close the dialog and update the list the
 * adapter shares. A delete goes through a confirmation dialog before it reaches the service, and
 * the pull gestures only stop the list's indicators without reloading any data.
 */
package cn.rennetra.gis.view.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import app.dialog.LoadingDialog;
import app.dialog.PickerDialogs;
import app.request.PayService;
import app.request.ResultCallback;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseActivity;
import cn.rennetra.gis.view.wdiget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

import adapter.QueryHistoryAdapter;

import app.identify.QueryRecord;

import model.Order;

public class QueryHistoryActivity extends BaseActivity implements XListView.ListViewListener, QueryHistoryAdapter.OnHistoryClickListener, ResultCallback {

    private QueryHistoryAdapter adapter;
    private XListView listView;
    /**
     * One list instance shared with the adapter; it is cleared and refilled but never replaced, so
     * the adapter keeps seeing the same data.
     */
    private List<QueryRecord> history;
    private LoadingDialog loadingDialog;
    /**
     * Built with this activity as its callback, so its replies are handled in onSuccess and
     * onFailure.
     */
    private PayService presenter;


    public static void start(Context context) {
        Intent starter = new Intent(context, QueryHistoryActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_history);
        presenter = new PayService(this, this);
        loadingDialog = new LoadingDialog(this, R.style.DialogNoTitleStyle);
        loadingDialog.setLoadText("加载中");
        loadingDialog.setCancelable(true);
        // Shown before the first request. It is closed by either onSuccess or onFailure.
        loadingDialog.show();

        history = new ArrayList<>();
        listView = (XListView) findViewById(R.id.listview);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // Both pull directions are enabled, and each one only clears its indicator through
        // stopRefreshing.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        // The adapter shares the history list, so every change to history must be followed by
        // notifyDataSetChanged.
        adapter = new QueryHistoryAdapter(this, history, this);
        listView.setAdapter(adapter);

        presenter.getQueryHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * One callback serves two replies. A List replaces the whole history, and a single QueryRecord
     * is a deleted item to remove. Removal relies on QueryRecord equality with the element held in
     * history.
     */
    @Override
    public void onSuccess(Object data) {
        loadingDialog.dismiss();
        if (data instanceof List) {
            List<QueryRecord> records = (List<QueryRecord>) data;
            // records cannot be null here, because instanceof is false for null; an empty list
            // clears the shown history.
            if (records != null) {
                history.clear();
                history.addAll(records);
                adapter.notifyDataSetChanged();
            }

        } else if(data instanceof QueryRecord){
            QueryRecord record = (QueryRecord) data;
            history.remove(record);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFailure(String errorMsg) {
        // The shown history stays as it was and no message appears.
        loadingDialog.dismiss();

    }

    @Override
    public void onDelete(final QueryRecord record) {
        // The callback ignores its data and sends the delete whenever it is invoked; the loading
        // dialog is not shown for deletes.
        PickerDialogs.showDeleteApproveDialog(QueryHistoryActivity.this, "", new PickerDialogs.DialogResultCallback() {
            @Override
            public void onResult(Object data) {
                presenter.deleteHistory(record);
            }
        });
    }

    @Override
    public void onRecordClick(QueryRecord record) {
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow://返回
                finish();
                break;
        }
    }


    /**
     * 取消订单确认 ， 弹出对话框
     */
    private void confirmCancelOrder(final Order order) {
        final String msg = "确定取消订单吗？";
        PickerDialogs.showDeleteApproveDialog(QueryHistoryActivity.this, msg, new PickerDialogs.DialogResultCallback() {
            @Override
            public void onResult(Object data) {
                // The dialog is shown before the request, so that onSuccess or onFailure, which
                // both dismiss it, close it when the reply arrives.
                loadingDialog.show();
                presenter.cancelOrder(order);
            }
        });
    }


    /*****************XListView 操作 ********************************************************************/

    private void stopRefreshing() {
        // Both indicators are stopped because the same helper serves refresh and load-more.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override //向下拉刷新
    public void onRefresh() {
        // The Handler is bound to the current thread's Looper, so the stop runs as a later message
        // after this callback returns; no new data is fetched.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                stopRefreshing();
            }
        });
    }

    @Override //向上拉加载更多
    public void onLoadMore() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                stopRefreshing();
            }
        });
    }
}
