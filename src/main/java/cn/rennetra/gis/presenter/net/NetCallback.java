/*
 * Contract for network results: success body, business failure, or thrown exception.
 */
package cn.rennetra.gis.presenter.net;

public interface NetCallback {

    void onSuccess(String body, String message);

    void onFailure(String status, String message);

    void onException(Exception e);
}
