// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;

/** An ordered, editable list of points in one spatial reference. */
public class PointCollection extends ArrayList<Point> {

    private final SpatialReference spatialReference;

    public PointCollection(Iterable<Point> points, SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
        for (Point point : points) {
            add(point);
        }
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }
}
