/*
 * Draws a horizontal row of equal-width titles, one per page of a ViewPager, and keeps it in step
 * with the pager. setViewPager must run first: it builds the titles from the adapter and registers
 * this view as the page listener. Scroll callbacks store the page index and fractional offset,
 * which dispatchDraw uses to slide the underline between two titles, and selection callbacks
 * recolour the titles. A tap on a title goes through select, which either moves the pager or
 * reports a reselect.
 */
package cn.rennetra.gis.view.wdiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.crypto.DensityUtil;

/**
 * A row of tabs over a ViewPager, one per page, titled with the adapter's page titles; the current
 * tab's text takes the select colour and a line under it follows the pager. A tap on a tab shows
 * its page.
 */
public class SlidingTabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final Paint indicator = new Paint();
    /**
     * Underline thickness: 2 dp converted to pixels once, when the view is constructed.
     */
    private final int indicatorHeight = DensityUtil.dp(getContext(), 2);
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int textSelectColor = Color.WHITE;
    private int textUnselectColor = Color.LTGRAY;
    /**
     * Held in pixels; setViewPager applies it to new titles, and setTabPadding replaces it and
     * repads the existing ones.
     */
    private int tabPadding = DensityUtil.dp(getContext(), 20);
    /**
     * Page index and its fraction (0 up to 1) toward the next page, written by onPageSelected and
     * onPageScrolled and read by dispatchDraw and updateTitles.
     */
    private int position;
    private float positionOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        indicator.setColor(Color.WHITE);
    }

    /** Builds the tabs from the pager's adapter (which must be set) and follows the pager. */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing first means a repeated call on the same pager registers this view only once, so
        // callbacks are not doubled.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // Old titles are dropped so the row matches the current adapter's page count.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each click listener captures its own page index.
            final int tab = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setSingleLine();
            title.setPadding(tabPadding, 0, tabPadding, 0);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab);
                }
            });
            // Width 0 with weight 1 splits the row evenly among all titles, whatever their text
            // length.
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Called directly because the pager reports no selection for the page it already shows;
        // this colours the first title and places the underline.
        onPageSelected(viewPager.getCurrentItem());
    }

    public TextView getTitleView(int tab) {
        // Children are exactly the titles, index i for page i; an index out of range gives null.
        return (TextView) getChildAt(tab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTitles();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTitles();
    }

    public void setIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    /** Space left and right of each title, in dp. */
    public void setTabPadding(float dp) {
        tabPadding = DensityUtil.dp(getContext(), dp);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setPadding(tabPadding, 0, tabPadding, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Position is the page left of the visible split, and the offset is how far the next page
        // has moved in; the redraw makes the underline follow the finger.
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // The offset is cleared so the underline sits fully under the selected title even if no
        // scroll callback follows.
        positionOffset = 0;
        updateTitles();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the underline lands on top of the titles.
        super.dispatchDraw(canvas);
        View tab = getChildAt(position);
        // No title at position, as before setViewPager or with an empty adapter: nothing is drawn.
        if (tab == null) {
            return;
        }
        float left = tab.getLeft(), right = tab.getRight();
        View next = getChildAt(position + 1);
        if (next != null) {
            // Linear blend toward the next title's edges: with left 0, next left 200 and offset
            // 0.25, left becomes 50, and the right edge moves the same way. On the last page next
            // is null and the underline stays put.
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicator);
    }

    private void select(int tab) {
        // A tap on the page already shown leaves the pager alone and reports onTabReselect;
        // otherwise the pager changes page, and its callback recolours the titles.
        if (viewPager.getCurrentItem() == tab) {
            if (listener != null) {
                listener.onTabReselect(tab);
            }
        } else {
            viewPager.setCurrentItem(tab);
            if (listener != null) {
                listener.onTabSelect(tab);
            }
        }
    }

    private void updateTitles() {
        for (int i = 0; i < getChildCount(); i++) {
            // Compares with position, so position must be updated before this runs, as
            // onPageSelected does.
            getTitleView(i).setTextColor(i == position ? textSelectColor : textUnselectColor);
        }
    }
}
