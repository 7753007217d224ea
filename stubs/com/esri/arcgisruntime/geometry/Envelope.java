// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.geometry;

/** An axis-aligned rectangle. */
public class Envelope extends Geometry {

    private final double xMin;
    private final double yMin;
    private final double xMax;
    private final double yMax;

    public Envelope(double xMin, double yMin, double xMax, double yMax, SpatialReference spatialReference) {
        super(spatialReference);
        this.xMin = Math.min(xMin, xMax);
        this.yMin = Math.min(yMin, yMax);
        this.xMax = Math.max(xMin, xMax);
        this.yMax = Math.max(yMin, yMax);
    }

    public Point getCenter() {
        return new Point((xMin + xMax) / 2, (yMin + yMax) / 2, getSpatialReference());
    }

    @Override
    public Envelope getExtent() {
        return this;
    }
}
