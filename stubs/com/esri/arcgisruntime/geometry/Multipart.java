// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

/** A polyline or polygon with one part: a copy of the points it was made from. */
public abstract class Multipart extends Geometry {

    private final List<Point> points;

    Multipart(PointCollection points) {
        super(points.getSpatialReference());
        this.points = new ArrayList<>(points);
    }

    @Override
    public Envelope getExtent() {
        if (points.isEmpty()) {
            return null;
        }
        double xMin = Double.MAX_VALUE, yMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
        for (Point p : points) {
            xMin = Math.min(xMin, p.getX());
            yMin = Math.min(yMin, p.getY());
            xMax = Math.max(xMax, p.getX());
            yMax = Math.max(yMax, p.getY());
        }
        return new Envelope(xMin, yMin, xMax, yMax, getSpatialReference());
    }
}
