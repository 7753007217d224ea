// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

public class PolygonBuilder {

    private final SpatialReference spatialReference;
    private final List<Point> points = new ArrayList<>();

    public PolygonBuilder(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public void addPoint(double x, double y) {
        points.add(new Point(x, y, spatialReference));
    }

    public Polygon toGeometry() {
        return new Polygon(new PointCollection(points, spatialReference));
    }
}
