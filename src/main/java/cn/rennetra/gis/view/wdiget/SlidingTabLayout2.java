package cn.rennetra.gis.view.wdiget;

import android.content.Context;
import android.util.AttributeSet;

/** The tab row of the combined-query sheet: the same widget as {@link SlidingTabLayout}. */
public class SlidingTabLayout2 extends SlidingTabLayout {

    /**
     * Adds nothing: both constructors go straight to SlidingTabLayout.
     */
    public SlidingTabLayout2(Context context) {
        super(context);
    }

    public SlidingTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
