package cn.rennetra.gis.view.wdiget;

/**
 * Taps on a SlidingTabLayout's tabs: a new tab, or the one already selected.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
