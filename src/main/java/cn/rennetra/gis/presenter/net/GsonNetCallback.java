/*
 * Turns NetCallback events into typed results: onSuccess deserializes the body with Gson into the
 * subclass's type argument and hands it to onParsed. Transport exceptions and business failures
 * both go to the handleError hook, which does nothing unless a subclass overrides it.
 */
package cn.rennetra.gis.presenter.net;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 使用Gson 解析
 */
public abstract class GsonNetCallback<T> implements NetCallback {

    /**
     * One Gson instance per callback, reused on each onSuccess call.
     */
    private Gson gson = new Gson();

    @Override
    public void onException(Exception e) {
        // Transport exceptions are reported with status "1" and an empty message.
        handleError(e, "1", "");
    }

    @Override
    public void onFailure(String status, String message) {
        handleError(new Exception("business error"), status, message);
    }

    public void handleError(Exception e, String status, String message) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(String value, String message) {

        Type genType = getClass().getGenericSuperclass();// 取得带有泛型的超类
        // For new GsonNetCallback<User>(){} the first argument is User; a subclass that is not
        // itself parameterized falls back to Object.class.
        Type type = genType instanceof ParameterizedType ? ((ParameterizedType) genType)
                .getActualTypeArguments()[0] : Object.class;// 取第一个泛型

        T t = null;
        try {
            t = gson.fromJson(value, type);
        } catch (Exception e) {
            // A parse failure hands null to onParsed, so handlers must accept null.
        }
        onParsed(t, message);
    }

    /**
     * 解析结果回调
     */
    public abstract void onParsed(T t, String message);


}
