// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.geometry;

/** Base of the geometries: coordinates in the units of their spatial reference (may be null). */
public abstract class Geometry {

    private final SpatialReference spatialReference;

    Geometry(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public abstract Envelope getExtent();
}
