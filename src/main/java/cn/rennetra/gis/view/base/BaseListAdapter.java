package cn.rennetra.gis.view.base;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Set once by the constructor; subclasses read it directly.
     */
    protected Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
    }
}
