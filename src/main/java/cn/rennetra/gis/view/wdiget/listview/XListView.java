package cn.rennetra.gis.view.wdiget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.crypto.DensityUtil;

/**
 * A ListView with a refresh row on top and a load-more row at the bottom, each shown once enabled.
 * Tapping the top row, or pulling the list down past its top, asks the listener to refresh;
 * tapping the bottom row, or pulling up past the end, asks it to load more. While a request runs
 * its row says so and no second one is asked for, until stopRefresh() / stopLoadMore().
 */
public class XListView extends ListView {

    public interface ListViewListener {

        void onRefresh();

        void onLoadMore();
    }

    private static final String REFRESH_HINT = "下拉刷新";
    private static final String LOAD_HINT = "查看更多";

    private final TextView header;
    private final TextView footer;
    private final int pullDistance;
    private ListViewListener listener;
    private boolean refreshEnabled;
    private boolean loadEnabled;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = DensityUtil.dp(context, 60);
        header = row(REFRESH_HINT);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        footer = row(LOAD_HINT);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
    }

    public void setXListViewListener(ListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        if (enable != refreshEnabled) {
            refreshEnabled = enable;
            if (enable) {
                addHeaderView(header);
            } else {
                removeHeaderView(header);
            }
        }
    }

    public void setPullLoadEnable(boolean enable) {
        if (enable != loadEnabled) {
            loadEnabled = enable;
            if (enable) {
                addFooterView(footer);
            } else {
                removeFooterView(footer);
            }
        }
    }

    public void stopRefresh() {
        refreshing = false;
        header.setText(REFRESH_HINT);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(LOAD_HINT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float pulled = ev.getY() - downY;
            if (pulled > pullDistance && !canScrollVertically(-1)) {
                refresh();
            } else if (-pulled > pullDistance && !canScrollVertically(1)) {
                loadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void refresh() {
        if (refreshEnabled && !refreshing && listener != null) {
            refreshing = true;
            header.setText("正在刷新…");
            listener.onRefresh();
        }
    }

    private void loadMore() {
        if (loadEnabled && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载…");
            listener.onLoadMore();
        }
    }

    private TextView row(String text) {
        TextView row = new TextView(getContext());
        int padding = DensityUtil.dp(getContext(), 12);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setText(text);
        return row;
    }
}
