// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

/** Where a map view looks: a target geometry (its centre) and a scale (1:scale). */
public class Viewpoint {

    private final Geometry targetGeometry;
    private final double targetScale;

    /** Latitude first: the centre is Point(longitude, latitude) in WGS84. */
    public Viewpoint(double latitude, double longitude, double scale) {
        this.targetGeometry = new Point(longitude, latitude, SpatialReferences.getWgs84());
        this.targetScale = scale;
    }

    public Geometry getTargetGeometry() {
        return targetGeometry;
    }

    public double getTargetScale() {
        return targetScale;
    }
}
