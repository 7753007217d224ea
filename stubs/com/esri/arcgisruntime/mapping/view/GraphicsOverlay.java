// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.mapping.view;

import java.util.ArrayList;
import java.util.List;

/** Graphics drawn above the map layers, in list order. */
public class GraphicsOverlay {

    private final List<Graphic> graphics = new ArrayList<>();

    public List<Graphic> getGraphics() {
        return graphics;
    }

    /** The stand-in has no selection, so there is nothing to clear. */
    public void clearSelection() {
    }
}
