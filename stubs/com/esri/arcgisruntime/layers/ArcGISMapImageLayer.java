// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.arcgisservices.ArcGISMapServiceInfo;

/**
 * A dynamic map service layer (".../MapServer"). The stand-in reads no service description: it
 * reports one sublayer, id 0, and an empty service info.
 */
public class ArcGISMapImageLayer extends Layer {

    private final String uri;
    private final SublayerList sublayers = new SublayerList();

    public ArcGISMapImageLayer(String uri) {
        this.uri = uri;
        sublayers.add(new ArcGISMapImageSublayer(0));
    }

    public SublayerList getSublayers() {
        return sublayers;
    }

    public ArcGISMapServiceInfo getMapServiceInfo() {
        return new ArcGISMapServiceInfo();
    }
}
