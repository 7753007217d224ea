/*
 * Callback receiving a success object or a failure message string.
 */
package app.request;

public interface InfoCallback {

    void onSuccess(Object object);

    void onFailure(String message);
}
