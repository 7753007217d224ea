// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.layers;

import java.util.ArrayList;

public class SublayerList extends ArrayList<ArcGISMapImageSublayer> {
}
