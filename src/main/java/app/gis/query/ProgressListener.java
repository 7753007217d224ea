/*
 * Callback for query results tagged with a layer id, or an error message.
 */
package app.gis.query;

public interface ProgressListener {

    void onResult(Object object, int what, String layerId);

    void onError(String message);

}
