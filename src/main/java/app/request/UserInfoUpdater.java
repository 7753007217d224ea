package app.request;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import app.common.ApiUrls;
import app.common.UserManager;
import app.crypto.Logger;
import app.dao.UserApi;
import app.user.UserInfo;
import cn.rennetra.gis.presenter.net.HttpClient;
import cn.rennetra.gis.presenter.net.GsonNetCallback;

/**
 * Sends profile changes (nickname or sex) and mirrors them into the cached user and the stored row on success. The
 * handler, ready and context fields are stored but not read here.
 */
public class UserInfoUpdater {

    private Handler handler;
    private boolean ready;
    private Context context;
    private InfoCallback callback;

    public UserInfoUpdater(Context context, InfoCallback callback) {
        this.ready = false;
        this.callback = callback;
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * type must be "change_nickname" or "change_sex". Any other value leaves the URL empty and the
     * body empty, but the request is still issued.
     */
    public void updateUserInfo(final String type, final String value) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String mUrl = "";
                    JSONObject mObj = new JSONObject();
                    if("change_nickname".equals(type)){
                        mObj.put("nickname", value);
                        mUrl = ApiUrls.changeNicknameUrl + UserManager.getInstance().getToken();
                    }else if("change_sex".equals(type)){
                        mObj.put("sex", value);
                        mUrl = ApiUrls.changeSexUrl + UserManager.getInstance().getToken();
                    }

                    // The token is appended directly to the URL, so the token must already be
                    // available from UserManager.
                    Logger.getInstance().info("getUpdateInfo  ----obj : " + mObj);

                    HttpClient.getInstance().request(mUrl, mObj, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object o, String content) {
                            onSuccess((String) o, content);
                        }

                        @Override
                        public void onSuccess(String content, String message) {
                            Logger.getInstance().info("getUpdateInfo  ----onSuccess : " + content);
                            // The cached user and the stored row are updated only after the server reports success,
                            // and before the callback runs, so the callback sees the new value.
                            UserInfo user = UserManager.getInstance().getUser();
                            if("change_nickname".equals(type)){
                                user.setNickname(value);
                            }else if("change_sex".equals(type)){
                                user.setSex(value);
                            }
                            UserManager.getInstance().setUser(user);
                            UserApi.getInstance().save(UserManager.getInstance().mergeUser(UserManager.getInstance().getUserInfo(), user));
                            callback.onSuccess(content);
                        }

                        @Override
                        public void onFailure(String error, String message) {
                            callback.onFailure(message);
                        }

                        @Override
                        public void onException(Exception e) {
                            callback.onFailure(e.getMessage());
                        }
                    }, true);
                } catch (Exception e) {
                    // Exceptions thrown before the request is sent are only printed; the callback
                    // is not called in that case.
                    e.printStackTrace();
                }
            }
        });
        // run() executes the Runnable on the calling thread; no new thread is started. request()
        // only queues the call on HttpClient's executor, so the caller does not wait for it.
        thread.run();
    }
}
