/*
 * Adapts NetCallback to org.json: onSuccess parses the body into a JSONObject for onParsed, and
 * both error paths reach the empty handleError hook, so subclasses override only the hooks they
 * need.
 */
package cn.rennetra.gis.presenter.net;

import org.json.JSONObject;

public class JsonNetCallback implements NetCallback {
    @Override
    public void onException(Exception e) {
        handleError(e, "1", "");
    }

    @Override
    public void onFailure(String status, String message) {
        handleError(new Exception("business error"), status, message);
    }

    public void handleError(Exception e, String status, String message) {

    }

    @Override
    public void onSuccess(String value, String message) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(value);
        } catch (Exception e) {
            // A body that does not parse as a JSON object becomes an empty JSONObject, so onParsed
            // never receives null.
            jsonObject = new JSONObject();
        }
        onParsed(jsonObject, message);
    }

    /**
     * 解析结果回调
     */
    public void onParsed(JSONObject json, String message) {

    }


}
