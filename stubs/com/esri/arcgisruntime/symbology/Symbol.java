// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.symbology;

/** How a graphic is drawn. The stand-in keeps symbols and draws nothing. */
public abstract class Symbol {
}
