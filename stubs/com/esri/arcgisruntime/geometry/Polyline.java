// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.geometry;

public class Polyline extends Multipart {

    public Polyline(PointCollection points) {
        super(points);
    }
}
