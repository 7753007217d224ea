// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.mapping;

/**
 * A map: a basemap (its base layers) and operational layers, an initial viewpoint and the scale
 * range a map view may show: minScale is the most zoomed-out scale, maxScale the most zoomed-in
 * (0 = no limit).
 */
public class ArcGISMap {

    private final Basemap basemap = new Basemap();
    private final LayerList operationalLayers = new LayerList();
    private Viewpoint initialViewpoint;
    private double minScale;
    private double maxScale;

    public Basemap getBasemap() {
        return basemap;
    }

    public LayerList getOperationalLayers() {
        return operationalLayers;
    }

    public Viewpoint getInitialViewpoint() {
        return initialViewpoint;
    }

    public void setInitialViewpoint(Viewpoint initialViewpoint) {
        this.initialViewpoint = initialViewpoint;
    }

    public double getMinScale() {
        return minScale;
    }

    public void setMinScale(double minScale) {
        this.minScale = minScale;
    }

    public double getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(double maxScale) {
        this.maxScale = maxScale;
    }

    /** Nothing is ever loading in the stand-in. */
    public void cancelLoad() {
    }
}
