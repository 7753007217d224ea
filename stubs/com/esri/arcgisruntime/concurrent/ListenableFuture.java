// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.concurrent;

import java.util.concurrent.Future;

/** A future whose done-listeners run once it completes (at once if it already has). */
public interface ListenableFuture<V> extends Future<V> {

    void addDoneListener(Runnable listener);
}
