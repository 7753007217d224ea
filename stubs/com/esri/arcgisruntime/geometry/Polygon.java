// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.geometry;

/** A polygon with one ring (the ring closes itself: the last point joins the first). */
public class Polygon extends Multipart {

    public Polygon(PointCollection points) {
        super(points);
    }
}
