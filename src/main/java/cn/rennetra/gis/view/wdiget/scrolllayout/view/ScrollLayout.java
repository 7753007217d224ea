package cn.rennetra.gis.view.wdiget.scrolllayout.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A bottom sheet over the map. Its content (the children) slides up and down between two screens:
 * screen 0, down, shows only the top android:minHeight of the content at the bottom of the layout;
 * screen 1, up, shows the content over the whole layout. Touches above the content go to the views
 * beneath (the map). The content follows a drag and, on release, settles on the screen the fling
 * points to, or the nearer one; when up, a downward drag moves the sheet only once the content
 * under the finger can scroll no further up.
 * <p>
 * The listener hears the screen each move starts from and the progress, from 0 (screen 0) to 255
 * (screen 1), fit for an alpha.
 */
public class ScrollLayout extends FrameLayout {

    public interface OnScrollChangedListener {

        /** A drag or {@link #scrollToScreen} starts from this screen. */
        void onScrollStart(int screen);

        /** The sheet moved: 0 = down (screen 0) … 255 = up (screen 1). */
        void onScrollProgress(int progress);
    }

    private final int touchSlop;
    private final int minFlingVelocity;
    private OnScrollChangedListener listener;
    private ValueAnimator animator;
    private VelocityTracker velocityTracker;
    /**
     * 0 or 1; settle alone writes it, and it holds the target of the last settle even while that
     * settle is still animating.
     */
    private int screen;
    private boolean dragging;
    private float downY;
    private float dragY;
    /**
     * Scroll value when the drag began; moves are measured from it.
     */
    private int dragScroll;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    /** Slides the sheet to screen 0 (down) or 1 (up). */
    public void scrollToScreen(int screen) {
        startMove();
        settle(screen);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // travel() follows the height, so the scroll is set again to keep the sheet on its screen.
        scrollTo(0, scrollOf(screen));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // With travel 800, t = -800 gives 0, t = -400 gives 128 and t = 0 gives 255. A travel
            // of 0 has no room to move, so it reports fully up and avoids dividing by zero.
            listener.onScrollProgress(travel() == 0 ? 255 : Math.round(255f * (travel() + t) / travel()));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The content's top is drawn at -scrollY. Returning false on ACTION_DOWN hands the
            // whole gesture to the views beneath.
            if (ev.getY() < -getScrollY()) {
                return false;
            }
            downY = ev.getY();
            dragging = false;
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            // Cleared so the fling speed covers only this gesture.
            velocityTracker.clear();
        }
        if (velocityTracker != null) {
            // Fed every event, including the ones children consume, so a drag taken over
            // mid-gesture still has its speed.
            velocityTracker.addMovement(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dy = ev.getY() - downY;
            // Takes over past the slop in either direction while the sheet is not fully up. When
            // up, it takes over only on a downward drag that the content under the finger cannot
            // scroll. Adding the scroll turns the touch into content coordinates.
            if (Math.abs(dy) > touchSlop && (getScrollY() < 0
                    || dy > 0 && !canScrollUp(this, ev.getX() + getScrollX(), ev.getY() + getScrollY()))) {
                startDrag(ev);
            }
        }
        // Once dragging, the rest of the gesture comes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Reached when no child took the touch; the drag begins once the slop is passed.
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    startDrag(ev);
                }
                if (dragging) {
                    // Clamped to -travel..0. Starting from dragScroll 0, a finger 300 px lower
                    // gives scrollY -300.
                    scrollTo(0, Math.max(-travel(), Math.min(0, dragScroll - Math.round(ev.getY() - dragY))));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    // A fast fling picks its direction, where negative velocity means upward. A
                    // slow release picks the nearer screen: with travel 800, scrollY -300 is above
                    // -400, so it goes up.
                    boolean up = Math.abs(velocity) > minFlingVelocity ? velocity < 0 : getScrollY() > -travel() / 2;
                    settle(up ? 1 : 0);
                }
                dragging = false;
                break;
            default:
                break;
        }
        // Always true, so the layout keeps receiving this gesture's events.
        return true;
    }

    /** How far the content moves between the two screens. */
    private int travel() {
        // A minHeight above the height gives 0 rather than a negative travel.
        return Math.max(0, getHeight() - getMinimumHeight());
    }

    private int scrollOf(int screen) {
        // Height 1000 with minHeight 200: screen 0 scrolls to -800, which shows the top 200 px at
        // the bottom.
        return screen == 0 ? -travel() : 0;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        dragY = ev.getY();
        dragScroll = getScrollY();
        startMove();
        if (getParent() != null) {
            // Stops a scrolling parent from taking the drag away.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void startMove() {
        if (animator != null) {
            // A running settle is stopped so it does not fight the finger or the new target.
            animator.cancel();
        }
        if (listener != null) {
            listener.onScrollStart(screen);
        }
    }

    private void settle(int target) {
        // Any target above 0 counts as screen 1.
        screen = target <= 0 ? 0 : 1;
        // Runs 250 ms from the current scroll; when the sheet is already there, nothing visibly
        // moves.
        animator = ValueAnimator.ofInt(getScrollY(), scrollOf(screen)).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Whether a view under (x, y), in group's content coordinates, can still scroll up. */
    private static boolean canScrollUp(ViewGroup group, float x, float y) {
        // Last child first, because it is drawn on top and is the one the finger hits.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                // -1 asks whether the view can still scroll toward its top. Nested groups are
                // searched with the point moved into their own content coordinates.
                if (child.canScrollVertically(-1) || child instanceof ViewGroup && canScrollUp((ViewGroup) child,
                        x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY())) {
                    return true;
                }
            }
        }
        return false;
    }
}
