// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.symbology;

import android.graphics.drawable.BitmapDrawable;

import com.esri.arcgisruntime.loadable.LoadStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * A marker drawn from a picture. It must be loaded before use: loadAsync() loads it at once and
 * runs the done-listeners; a listener added after that runs at once.
 */
public class PictureMarkerSymbol extends Symbol {

    private final BitmapDrawable image;
    private final List<Runnable> doneListeners = new ArrayList<>();
    private LoadStatus loadStatus = LoadStatus.NOT_LOADED;
    private float offsetY;

    public PictureMarkerSymbol(BitmapDrawable image) {
        this.image = image;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void loadAsync() {
        if (loadStatus != LoadStatus.LOADED) {
            loadStatus = LoadStatus.LOADED;
            for (Runnable listener : new ArrayList<>(doneListeners)) {
                listener.run();
            }
            doneListeners.clear();
        }
    }

    public void addDoneLoadingListener(Runnable listener) {
        if (loadStatus == LoadStatus.LOADED) {
            listener.run();
        } else {
            doneListeners.add(listener);
        }
    }
}
