/*
 * Lists invoice entries in a pull-to-refresh XListView and opens the invoice detail screen when
 * any row is tapped. The list is filled once in onCreate with three identical strings and never
 * changes. Refresh and load-more gestures only end the list's loading indicators. Back navigation
 * comes through onClick, which the layout must wire to the back arrow.
 */
package cn.rennetra.gis.view.personal.invoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import cn.rennetra.gis.R;
import cn.rennetra.gis.view.base.BaseActivity;
import cn.rennetra.gis.view.personal.adapter.InvoiceListAdapter;
import cn.rennetra.gis.view.wdiget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class InvoiceManagerActivity extends BaseActivity implements XListView.ListViewListener {
    private XListView listView;
    private InvoiceListAdapter adapter;

    private List<String> invoices;

    public static void start(Context context) {
        Intent intent = new Intent(context, InvoiceManagerActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

        invoices = new ArrayList<>();
        invoices.add("123");
        invoices.add("123");
        invoices.add("123");
        adapter = new InvoiceListAdapter(InvoiceManagerActivity.this,invoices);
        listView = (XListView) findViewById(R.id.listview);

        listView.setAdapter(adapter);
        listView.setXListViewListener(this);

        // Every row opens the same detail screen; the position and id are not passed on.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InvoiceDetailActivity.start(InvoiceManagerActivity.this);
            }
        });

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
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
     * Both indicators are stopped whichever gesture started, since refresh and load-more share
     * this method.
     */
    private void stopLoading(){
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // The Handler binds to the calling thread's looper, so stopLoading runs on a later pass of
        // that loop rather than inside the listener call.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopLoading();
            }
        });
    }

    @Override
    public void onLoadMore() {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopLoading();
            }
        });
    }
    private void refreshData(){
        stopLoading();
    }
    private void reloadList(){
        stopLoading();
    }
}
