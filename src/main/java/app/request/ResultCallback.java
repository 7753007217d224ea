/*
 * Callback taking a success object of any type or a failure message string.
 */
package app.request;

public interface ResultCallback {

    void onSuccess(Object object);

    void onFailure(String message);
}
