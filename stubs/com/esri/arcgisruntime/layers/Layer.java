// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.loadable.LoadStatus;

/** A map layer. The stand-in loads nothing, so a layer is loaded from the start. */
public abstract class Layer {

    public LoadStatus getLoadStatus() {
        return LoadStatus.LOADED;
    }

    /** Already loaded: runs the listener at once. */
    public void addDoneLoadingListener(Runnable listener) {
        listener.run();
    }
}
