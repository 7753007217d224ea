// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.mapping;

public class Basemap {

    private final LayerList baseLayers = new LayerList();

    public LayerList getBaseLayers() {
        return baseLayers;
    }
}
