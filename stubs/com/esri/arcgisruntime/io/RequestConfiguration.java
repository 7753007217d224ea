// Stand-in for the ArcGIS Runtime SDK for Android (100.x), which can't be had: same names, plain behaviour.
package com.esri.arcgisruntime.io;

import java.util.HashMap;
import java.util.Map;

/** Settings for a layer's requests: the extra HTTP headers to send. */
public class RequestConfiguration {

    private final Map<String, String> headers = new HashMap<>();

    public Map<String, String> getHeaders() {
        return headers;
    }
}
