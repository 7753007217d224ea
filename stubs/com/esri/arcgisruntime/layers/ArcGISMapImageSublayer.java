// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.layers;

/** One layer of a map service, by its id in the service. */
public class ArcGISMapImageSublayer {

    private final long id;

    public ArcGISMapImageSublayer(long id) {
        this.id = id;
    }
}
