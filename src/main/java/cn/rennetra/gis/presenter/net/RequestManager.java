package cn.rennetra.gis.presenter.net;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Blocking backend calls: the envelope parsed as the ResponseBean subclass that is handed in,
 * whose type argument gives the value's type.
 */
public class RequestManager {
    private static RequestManager instance;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * A transport or parse failure gives a bean without status, whose message tells the error.
     */
    public <T> ResponseBean<T> execute(String url, JSONObject obj, ResponseBean<T> typed, boolean envelope) {
        try {
            // Blocks the calling thread, so it must not run on the main thread.
            String body = HttpClient.exchange("POST", url, "application/json; charset=utf-8", HttpClient.bytes(obj.toString()));
            // typed must be a subclass such as new ResponseBean<User>(){}; only a subclass's
            // generic superclass carries the type argument.
            return new Gson().fromJson(body, typed.getClass().getGenericSuperclass());
        } catch (Exception e) {
            ResponseBean<T> failed = new ResponseBean<T>();
            // The message may itself be null when the exception has none.
            failed.setMessage(e.getMessage());
            return failed;
        }
    }
}
