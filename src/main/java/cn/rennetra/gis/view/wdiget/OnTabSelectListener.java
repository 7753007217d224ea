package cn.rennetra.gis.view.wdiget;

/** Tab taps of a {@link SlidingTabLayout}. */
public interface OnTabSelectListener {

    /** A tab other than the current one was tapped; its page is now shown. */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}
