/*
 * Runs the account network flows: sending verification codes, registration, password or SMS-code
 * login, password recovery, account checks, loading the profile and binding a mobile number. Most
 * methods build a JSON body and send it through HttpClient, and outcomes are reported through
 * BindCallback; a sent code in sendVerifyCode is signalled to the Handler instead. Registration
 * success leads into login, and login and phone binding both finish in getUserInfo, which merges
 * the fetched profile into the stored user and only then calls onSuccess. The callback comes only
 * from the two-argument constructor and the handler only from setHandler, so both must be set
 * before the methods that use them run.
 */
package app.login;

import android.content.Context;
import android.os.Handler;

import app.common.AddressCache;
import app.common.ApiUrls;
import app.common.UserManager;
import app.crypto.CryptoUtil;
import app.crypto.DialogStyler;
import app.crypto.Logger;
import app.crypto.Md5Util;
import app.crypto.SignatureUtil;
import app.crypto.ToastUtils;
import app.dao.UserApi;
import app.user.UserInfo;
import cn.rennetra.gis.presenter.net.GsonNetCallback;
import cn.rennetra.gis.presenter.net.HttpClient;
import cn.rennetra.gis.presenter.net.NetCallback;


import org.json.JSONException;
import org.json.JSONObject;

public class AccountPresenter {
    private Context context;
    private boolean flag = false;
    /**
     * Receives message 0 once sendVerifyCode succeeds; no constructor sets it, only setHandler.
     */
    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Receives every error and the final success; only the two-argument constructor sets it.
     */
    private BindCallback callback;


    public AccountPresenter(Context context) {
        this.context = context;
    }

    public AccountPresenter(BindCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }


    /**
     * 获取验证码
     *
     * @param phone
     * @param type
     */
    public void sendVerifyCode(String phone, String type) {
        // type is passed through unchanged; elsewhere in this class the same field carries
        // register and bind.
        JSONObject map = new JSONObject();
        try {
            map.put("phone", phone);
            map.put("type", type);
            Logger.getInstance().info("CheckNo ---- : " + map.toString());
            HttpClient.getInstance().request(ApiUrls.verifyCodeUrl, map, new NetCallback() {
                @Override
                public void onSuccess(String result, String errorMsg) {
                    ToastUtils.showShort(context, "验证码已发送");
                    // Success is signalled to the handler as an empty message 0 rather than
                    // through the callback.
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    // Server errors pass the server's own message through; local exceptions use a
                    // fixed text.
                    callback.onError(errorMsg);
                }

                @Override
                public void onException(Exception ex) {
                    callback.onError("获取验证码失败");
                }
            }, true);
        } catch (JSONException e) {
            // Only a failure to build the JSON body lands here, and it is reported like a network
            // exception.
            callback.onError("获取验证码失败");
            e.printStackTrace();
        }

    }


    /**
     * 注册
     *
     * @param phone     手机号
     * @param verifyNo  验证码
     * @param regiterPw 密码
     */
    public void register(String phone, String verifyNo, String regiterPw) {

        try {
            JSONObject map = new JSONObject();
            map.put("phone", phone);
            map.put("type", "register");
            // verify_code and password are sent only when non-null and non-empty; "".equals(null)
            // is false, so a null value still fails the second check and is left out.
            if (!"".equals(verifyNo) && verifyNo != null) {
                map.put("verify_code", verifyNo);
            }
            if (!"".equals(regiterPw) && regiterPw != null) {
                map.put("password", regiterPw);
            }

            Logger.getInstance().info("regiterNo     phone : " + phone);
            HttpClient.getInstance().request(ApiUrls.registerUrl, map, new NetCallback() {
                @Override
                public void onSuccess(String okresult, String errorMsg) {
                    Logger.getInstance().info("regiterNo     onSuccess ");
                    ToastUtils.showLong(context, "注册成功，正在登陆...");
                    // The new account is logged in by password at once, with no code, so success
                    // is reported only after login and then getUserInfo complete.
                    login(phone, null, regiterPw);
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    callback.onError(errorMsg);
                }

                @Override
                public void onException(Exception ex) {
                    callback.onError("注册失败");
                }
            }, true);
        } catch (Exception e) {
            // A failure to build or send the request is only printed here; the callback is not
            // told.
            e.printStackTrace();
        }


    }


    /**
     * 登陆
     *
     * @param phone
     * @param verifyno
     * @param loginPw
     */
    public void login(String phone, String verifyno, final String loginPw) {
        try {
            String loginUrl = "";
            JSONObject map = new JSONObject();
            map.put("phone", phone);
            // The URL follows the credential: a code selects smsLoginUrl, and a password, checked
            // second, overrides it with loginUrl. With code 1234 and password abc, both fields are
            // posted to loginUrl; with neither, the URL stays empty.
            if (!"".equals(verifyno) && verifyno != null) {
                map.put("verify_code", verifyno);
                loginUrl = ApiUrls.smsLoginUrl;
            }
            if (!"".equals(loginPw) && loginPw != null) {
                map.put("password", loginPw);
                loginUrl = ApiUrls.loginUrl;
            }
            Logger.getInstance().info("goLogin 正在登录 ---- " + loginUrl + "   " + phone);
            HttpClient.getInstance().request(loginUrl, map, new GsonNetCallback<UserInfo>() {
                @Override
                public void onParsed(UserInfo result, String errorMsg) {
                    try {
                        // A null parsed result throws here and is reported by the catch below as a
                        // failed login.
                        Logger.getInstance().info("goLogin onSuccess ---- result ：" + result.toString());

                        // These cache entries take the server's values, including the pwd the
                        // server returned, before that field is replaced below.
                        AddressCache.put("userId", result.getId());
                        AddressCache.put("token", result.getToken());
                        AddressCache.put("pwd", result.getPwd());

                        // From here result carries the typed password, so UserManager.password,
                        // set from result.getPwd() next, gets that value while the cache keeps the
                        // server's.
                        result.setPwd(loginPw);
                        UserManager.getInstance().userId = result.getId();
                        UserManager.getInstance().token = result.getToken();
                        UserManager.getInstance().password = result.getPwd();


                        // The most recent stored user is merged with the login result only when
                        // its userid equals the returned id; otherwise a fresh record built from
                        // the result is saved.
                        app.model.UserInfo userDetail = UserApi.getInstance().findLatest(null);

                        app.model.UserInfo user = null;
                        if (userDetail != null && result.getId().equals(userDetail.userid)) {
                            user = UserManager.getInstance().mergeUser(userDetail, result);
                            UserApi.getInstance().save(user);
                        } else {
                            user = new app.model.UserInfo(result);
                            UserApi.getInstance().save(user);
                        }

                        UserManager.getInstance().setUserInfo(user);

                        app.model.UserInfo userDetail2 = UserApi.getInstance().findLatest(null);
                        if (userDetail2 != null) {
                            Logger.getInstance().info("goLogin onSuccess ---- userDetail2 ：" + userDetail2.toString());
                        }

                        // Login success is reported only through getUserInfo, which calls
                        // onSuccess after fetching and merging the full profile.
                        getUserInfo(result.getToken());

                    } catch (Exception ex) {
                        // A failure while handling the parsed result is reported as a failed login.
                        ex.printStackTrace();
                        callback.onError("登录失败");
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    callback.onError(errorMsg);
                }

                @Override
                public void onException(Exception ex) {
                    // The exception message is passed on as is and may be null.
                    callback.onError(ex.getMessage());
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 校验账号
     *
     * @param phone
     */

    public void checkAccount(final String phone) {
        try {
            AddressCache.put("KEY_LOGIN_NAME", phone);
            // The signature is the MD5 of phone, a fixed string and SignatureUtil.getSalt() joined
            // in that order, sent as sig together with user and udid.
            final String sig = phone + "YOUR_CHECK_ACCOUNT_SIG_SALT" + SignatureUtil.getSalt();
            JSONObject map = new JSONObject();
            map.put("user", phone);
            map.put("udid", DialogStyler.getUdid());
            map.put("sig", Md5Util.md5(sig));

            HttpClient.getInstance().post(ApiUrls.findCodeInfoUrl, map, new NetCallback() {

                @Override
                public void onSuccess(String result, String errorMsg) {

                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    callback.onError(errorMsg);
                }

                @Override
                public void onException(Exception ex) {
                    callback.onError("获取验证码失败");
                }
            }, true);
        } catch (JSONException e) {
            callback.onError("获取验证码失败");
            e.printStackTrace();
        }
    }

    /**
     * 找回密码
     *
     * @param phone    手机号
     * @param verifyno 验证码
     * @param upwd     新密码
     */
    public void findPassword(final String phone, final String verifyno, final String upwd) {
        try {
            // Built the same way as the checkAccount signature, with a different fixed string in
            // the middle.
            final String sig = phone + "YOUR_FIND_PASSWORD_SIG_SALT" + SignatureUtil.getSalt();
            AddressCache.put("KEY_LOGIN_NAME", phone);
            JSONObject map = new JSONObject();
            map.put("user", phone);
            map.put("code", verifyno);
            // The new password's bytes, in the platform default charset, go through
            // CryptoUtil.encryptBytes and the result's toString is sent; a null upwd throws here
            // and is reported by the outer catch.
            map.put("upwd", CryptoUtil.encryptBytes(upwd.getBytes()).toString());
            map.put("udid", DialogStyler.getUdid());
            map.put("sig", Md5Util.md5(sig));

            HttpClient.getInstance().post(ApiUrls.findInfoUrl, map, new NetCallback() {

                private JSONObject result;

                @Override
                public void onSuccess(String result, String errorMsg) {
                    try {
                        // Any reply that NetCallback routes to onSuccess counts as a recovered
                        // password; the body is only logged.
                        Logger.getInstance().info("找回密码 onSuccess : " + result + "  executeStatus : " + errorMsg);
                        // 成功
                        callback.onSuccess();
                    } catch (Exception ex) {
                        Logger.getInstance().info("找回密码 onSuccess : 找回密码失败");
                        callback.onError("找回密码失败");
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    Logger.getInstance().info("找回密码 onException : " + errorCode + "   " + errorMsg);
                    // A blank or missing server message is replaced by the generic failure text,
                    // so the callback gets something to show in this branch.
                    if (errorMsg != null && !"".equals(errorMsg.trim())) {
                        callback.onError(errorMsg);
                    } else {
                        Logger.getInstance().info("找回密码 onException : 找回密码失败");
                        callback.onError("找回密码失败");
                    }
                }

                @Override
                public void onException(Exception ex) {
                    Logger.getInstance().info("找回密码 onError: 找回密码失败");
                    callback.onError("找回密码失败");
                }
            }, true);
        } catch (Exception e) {
            // Any exception while building this request, including one from encryption, is
            // reported to the callback.
            callback.onError("找回密码失败");
            e.printStackTrace();
        }
    }


    /**
     * 获取用户信息
     */
    public void getUserInfo(final String token) {
        try {
            // The token is appended directly to userInfoUrl, and no body is sent.
            String userinfoURL = ApiUrls.userInfoUrl + token;
            Logger.getInstance().info("getUserInfo 获取用户信息 ---- " + ApiUrls.userInfoUrl);
            HttpClient.getInstance().request(userinfoURL, null, new GsonNetCallback<UserInfo>() {
                @Override
                public void onParsed(UserInfo result, String errorMsg) {
                    try {
                        Logger.getInstance().info("getUserInfo onSuccess ---- result ：" + result.toString());
                        Logger.getInstance().info("getUserInfo onSuccess ---- getPack ：" + result.getPack());
                        // The fetched profile is merged only into a user already held by
                        // UserManager, which login sets beforehand; with none, nothing is saved
                        // but onSuccess is still called.
                        app.model.UserInfo userDetail = UserManager.getInstance().getUserInfo();

                        app.model.UserInfo user = null;
                        if (userDetail != null) {
                            user = UserManager.getInstance().mergeUser(userDetail, result);
                            UserApi.getInstance().save(user);
                            UserManager.getInstance().setUserInfo(user);
                        }

                        app.model.UserInfo userDetail2 = UserApi.getInstance().findLatest(null);
                        if (userDetail2 != null) {
                            Logger.getInstance().info("getUserInfo onSuccess ---- userDetail2 ：" + userDetail2.toString());
                        }

                        callback.onSuccess();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A failure while merging or saving is reported as a failed profile load.
                        callback.onError("获取用户信息失败");
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    callback.onError(errorMsg);
                }

                @Override
                public void onException(Exception ex) {
                    callback.onError(ex.getMessage());
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 绑定手机发送验证码
     *
     * @param phone
     */
    public void sendBindCode(final Context context, final String phone) {
        try {
            JSONObject map = new JSONObject();
            map.put("phone", phone);
            map.put("type", "bind");
            // The current token from UserManager is appended to the URL, so this relies on one set
            // earlier, as login does; the toast uses the context passed in, not the field.
            String bindURL = ApiUrls.verifyCodeWithTokenUrl + UserManager.getInstance().getToken();
            Logger.getInstance().info("getBindCheckNo onSuccess ---- url ：" + ApiUrls.verifyCodeWithTokenUrl);
            HttpClient.getInstance().post(bindURL, map, new NetCallback() {
                @Override
                public void onSuccess(String result, String errorMsg) {
                    ToastUtils.showShort(context, "验证码已发送");
                    // Unlike sendVerifyCode, success here goes to the callback, not the handler.
                    callback.onSuccess();
                    Logger.getInstance().info("getBindCheckNo onSuccess ---- result ：" + result.toString());
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    Logger.getInstance().info("getBindCheckNo  errorCode ：" + errorCode + "  errorMsg: " + errorMsg);
                    callback.onError(errorMsg);
                }

                @Override
                public void onException(Exception ex) {
                    callback.onError("获取验证码失败");
                }
            }, true);
        } catch (JSONException e) {
            callback.onError("获取验证码失败");
            e.printStackTrace();
        }
    }

    /**
     * 绑定手机
     *
     * @param phone
     * @param bindPinCode
     */
    public void bindPhone(final String phone, final String bindPinCode) {
        try {
            JSONObject map = new JSONObject();
            map.put("phone", phone);
            map.put("verify_code", bindPinCode);
            // As in sendBindCode, the token is appended to the URL; the code that sendBindCode
            // requested goes in verify_code.
            String bindPhoneURL = ApiUrls.bindMobileUrl + UserManager.getInstance().getToken();
            Logger.getInstance().info("getBindPhone onSuccess ---- result ：" + ApiUrls.bindMobileUrl);
            HttpClient.getInstance().post(bindPhoneURL, map, new NetCallback() {
                @Override
                public void onSuccess(String result, String errorMsg) {
                    Logger.getInstance().info("getBindPhone onSuccess ---- result ：" + result.toString());
                    // Success is reported once the refreshed profile, with the new mobile, is
                    // stored: getUserInfo calls onSuccess.
                    getUserInfo(UserManager.getInstance().getToken());
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    Logger.getInstance().info("getBindPhone  errorCode ：" + errorCode + "  errorMsg: " + errorMsg);
                    callback.onError(errorMsg);
                }

                @Override
                public void onException(Exception ex) {
                    callback.onError("绑定手机失败");
                }
            }, true);
        } catch (JSONException e) {
            callback.onError("绑定手机失败");
            e.printStackTrace();
        }
    }


}
