// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.layers.Layer;

import java.util.ArrayList;

/** Layers in drawing order: index 0 is drawn first (at the bottom). */
public class LayerList extends ArrayList<Layer> {
}
