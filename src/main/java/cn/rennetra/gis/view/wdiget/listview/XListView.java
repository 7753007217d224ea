/*
 * Adds two owner callbacks to a ListView: a refresh when a touch ends, with the list at its top,
 * more than 60 dp below where it started, and a load-more when the last row shows after an upward
 * finger move. onTouchEvent tracks the gesture and a scroll listener watches for the end. Each
 * request needs its enable flag and a listener, and then stays latched by refreshing or loading
 * until stopRefresh or stopLoadMore. No load-more starts while a refresh is pending.
 */
package cn.rennetra.gis.view.wdiget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that reports a pull down at its top (refresh) and a scroll to its end (load more)
 * to its ListViewListener, each when switched on, once until the matching stop call.
 */
public class XListView extends ListView {
    /**
     * Pull threshold in dp, multiplied by the display density at release: 60 px at density 1, 180
     * px at density 3.
     */
    private static final float PULL_DISTANCE_DP = 60;

    /** What the list asks its owner for. */
    public interface ListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private ListViewListener listener;
    private boolean pullRefreshEnabled;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 marks that no down has been recorded; it is reset after each up or cancel.
     */
    private float downY = -1;
    /** The finger moved up since the last load: reaching the end then asks for more. */
    private boolean scrolledDown;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered through super; a later setOnScrollListener call replaces this listener, and
        // load-more then stops firing.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // True once the last item is at least partly visible: first 12, visible 8, total
                // 20 gives 20 >= 20. An empty list never asks, and scrolledDown keeps a list
                // resting at its end from asking on every scroll event.
                if (total > 0 && first + visible >= total && scrolledDown) {
                    startLoadMore();
                }
            }
        });
    }

    public void setXListViewListener(ListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loading = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger above its down point moves the content up, toward the end of the list.
                if (downY >= 0 && ev.getRawY() < downY) {
                    scrolledDown = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no recorded down (downY is -1), the pull counts as zero.
                float pulled = downY < 0 ? 0 : ev.getRawY() - downY;
                // At the top means the first item is position 0 and its top edge is not above the
                // top padding; an empty list also counts.
                boolean atTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                if (atTop && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    startRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        // Always passed on, so normal scrolling and item clicks still work.
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        if (pullRefreshEnabled && !refreshing && listener != null) {
            // Latched until stopRefresh; further pulls are ignored until then.
            refreshing = true;
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (pullLoadEnabled && !loading && !refreshing && listener != null) {
            loading = true;
            // Cleared so the next load needs a fresh upward move.
            scrolledDown = false;
            listener.onLoadMore();
        }
    }
}
