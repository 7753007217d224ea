// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.arcgisservices;

/** The description of a map service. The stand-in fetches none, so it holds nothing. */
public class ArcGISMapServiceInfo {
}
