// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.io.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Tiles from a URL template with {subDomain}, {level}, {row} and {col}. The stand-in keeps its
 * settings and fetches no tile.
 */
public class WebTiledLayer extends Layer {

    private final String templateUri;
    private final List<String> subDomains = new ArrayList<>();
    private final TileInfo tileInfo;
    private final Envelope fullExtent;
    private RequestConfiguration requestConfiguration;

    public WebTiledLayer(String templateUri, Iterable<String> subDomains, TileInfo tileInfo, Envelope fullExtent) {
        this.templateUri = templateUri;
        for (String subDomain : subDomains) {
            this.subDomains.add(subDomain);
        }
        this.tileInfo = tileInfo;
        this.fullExtent = fullExtent;
    }

    public void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        this.requestConfiguration = requestConfiguration;
    }
}
