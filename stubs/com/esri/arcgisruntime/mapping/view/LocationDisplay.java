// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.mapping.view;

/** The device-location symbol on a map view. The stand-in never starts it. */
public class LocationDisplay {

    public boolean isStarted() {
        return false;
    }

    public void stop() {
    }
}
