/*
 * Wraps the account's paid-service HTTP calls: listing products and package functions, creating,
 * paying, listing, cancelling and querying orders, and reading or deleting query history. Each
 * public method builds a URL from an ApiUrls constant plus the current UserManager token, adds a
 * JSON body for some calls, and hands it to HttpClient with a GsonNetCallback. Results go to the
 * single ResultCallback given at construction, except successful getPackageFunctions replies,
 * which are posted to the Handler set by setHandler. Every method wraps its work in a Thread but
 * calls run(), so the setup executes on the caller's thread.
 */
package app.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.List;

import org.json.JSONObject;

import app.common.ApiUrls;
import app.common.UserManager;
import app.crypto.Logger;
import app.identify.QueryRecord;
import bean.Product;
import model.Order;
import model.OrderInfo;
import cn.rennetra.gis.presenter.net.HttpClient;
import cn.rennetra.gis.presenter.net.GsonNetCallback;

public class PayService {

    /**
     * Target for getPackageFunctions success messages; it must be set through setHandler before
     * that reply arrives, because the success path uses it without a null check.
     */
    private Handler handler;
    private boolean ready;
    private Context context;
    /**
     * Receiver for every result and failure except getPackageFunctions successes; the constructor
     * stores it without a null check, and each reply path calls it directly.
     */
    private ResultCallback callback;

    public PayService(Context context, ResultCallback callback) {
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
     * Fetches the product list; the reply content is parsed by Gson into a List<Product> and
     * handed to callback.onSuccess.
     */
    public void getProductList() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token is concatenated straight onto the URL constant, with no separator
                    // added here.
                    String mUrl = ApiUrls.packageListUrl + UserManager.getInstance().getToken();
                    Logger.getInstance().info("getProListInfo  getToken ----url  : " + mUrl);
                    HttpClient.getInstance().request(mUrl, null, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object o, String content) {
                            // onParsed forwards the parsed object as content and the raw text as
                            // message, so onSuccess assumes the parsed object is a String; any
                            // other type fails the cast.
                            onSuccess((String) o, content);
                        }

                        @Override
                        public void onSuccess(String content, String message) {
                            Logger.getInstance().info("getProListInfo  ----onSuccess : " + content);
                            // Gson returns null for empty content; that null is still passed to
                            // the callback below, and only the size log is skipped.
                            List<Product> productList = new Gson().fromJson(content, (new TypeToken<List<Product>>() {}).getType());
                            if(productList != null){
                                Logger.getInstance().info("getProListInfo  ----productList : " + productList.size());
                            }
                            Logger.getInstance().info("getProListInfo  ----ivipView : " + callback);
                            callback.onSuccess(productList);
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
                    // Exceptions while building or issuing the request are only printed; the
                    // callback is not told, so callers get no reply in that case.
                    e.printStackTrace();
                }
            }
        });
        // run() executes the Runnable on the calling thread; no separate thread is started, so
        // this method returns only after request() returns.
        thread.run();
    }

    /**
     * Fetches the functions of one package and reports success through the handler, not the
     * callback; failures still go to callback.onFailure.
     */
    public void getPackageFunctions(final String id, final String type) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For id "7" this yields the URL constant, then the token, then &package_id=7;
                    // id is appended without URL encoding.
                    String mUrl = ApiUrls.getPackageFunctionsUrl + UserManager.getInstance().getToken() + "&package_id=" + id;
                    Logger.getInstance().info("getPackFunctions  getToken ----url  : " + mUrl);
                    HttpClient.getInstance().request(mUrl, null, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object o, String content) {
                            onSuccess((String) o, content);
                        }

                        @Override
                        public void onSuccess(String content, String message) {
                            Logger.getInstance().info("getPackFunctions  --" + type + "--onSuccess : " + content);
                            // Type "month" posts message what 2000 and "year" posts 2001, both
                            // carrying the raw content string as obj; any other type, including
                            // null, posts nothing.
                            if ("month".equals(type)){
                                // obtainMessage ties the message to handler, so sendToTarget
                                // delivers it on that handler's thread; handler must not be null
                                // here.
                                Message msg = handler.obtainMessage(2000);
                                msg.obj = content;
                                msg.sendToTarget();
                            }else if ("year".equals(type)){
                                Message msg = handler.obtainMessage(2001);
                                msg.obj = content;
                                msg.sendToTarget();
                            }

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
                    e.printStackTrace();
                }
            }
        });
        thread.run();
    }

    /**
     * Creates an order for one product; the JSON body is {"package": productId}, and the reply is
     * parsed into an OrderInfo for callback.onSuccess.
     */
    public void createOrder(final String productId) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String mUrl = ApiUrls.orderCreateUrl + UserManager.getInstance().getToken();
                    JSONObject mObj = new JSONObject();
                    mObj.put("package", productId);
                    Logger.getInstance().info("getCreatOrder  getToken ----url  : " + mUrl);
                    HttpClient.getInstance().request(mUrl, mObj, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object o, String content) {
                            onSuccess((String) o, content);
                        }

                        @Override
                        public void onSuccess(String content, String message) {
                            Logger.getInstance().info("getCreatOrder  ----onSuccess : " + content);
                            // For empty content Gson yields null, which reaches the callback
                            // unchanged.
                            OrderInfo orderData = new Gson().fromJson(content, (new TypeToken<OrderInfo>() {}.getType()));
                            callback.onSuccess(orderData);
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
                    e.printStackTrace();
                }
            }
        });
        thread.run();
    }

    /**
     * Requests payment parameters for an order; the body carries order and pay_type, and what
     * reaches the callback depends on pay_type.
     */
    public void getPayOrder(final String order_id, final String pay_type) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String mUrl = ApiUrls.orderPayUrl + UserManager.getInstance().getToken();
                    JSONObject mObj = new JSONObject();
                    mObj.put("order", order_id);
                    mObj.put("pay_type", pay_type);
                    Logger.getInstance().info("getPayOrder  getToken ----url  : " + mUrl);
                    Logger.getInstance().info("getPayOrder  getToken ----obj  : " + mObj.toString());
                    HttpClient.getInstance().request(mUrl, mObj, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object o, String content) {
                            onSuccess((String) o, content);
                        }

                        @Override
                        public void onSuccess(String content, String message) {
                            Logger.getInstance().info("getPayOrder  ----onSuccess : " + content);
                            try {
                                Logger.getInstance().info("getPayOrder  ----pay_type : " + pay_type);
                                // "wechat" converts the reply into a PayReq, "alipay" passes the
                                // raw content string, and any other pay_type makes no callback at
                                // all.
                                if("wechat".equals(pay_type)){
                                    // A non-object reply, or any missing key among appid,
                                    // partnerid, prepayid, noncestr, timestamp, package and sign,
                                    // throws JSONException, which is caught below as
                                    // onFailure("").
                                    JSONObject mObj = new JSONObject(content);
                                    if (mObj != null){
                                        PayReq request = new PayReq();
                                        //AppID
                                        request.appId = mObj.getString("appid");
                                        //商家号
                                        request.partnerId = mObj.getString("partnerid");
                                        //预支付ID
                                        request.prepayId = mObj.getString("prepayid");
                                        //随机字符串
                                        request.nonceStr = mObj.getString("noncestr");
                                        //时间戳
                                        request.timeStamp = mObj.getString("timestamp");
                                        // The reply key "package" fills packageValue; it is read
                                        // like the others, so its absence also fails the whole
                                        // conversion.
                                        request.packageValue = mObj.getString("package");
                                        //签名
                                        request.sign= mObj.getString("sign");
                                        //额外数据域
                                        request.extData = "app data";
                                        Logger.getInstance().info("getPayOrder  ----weixin : " + request.toString());
                                        callback.onSuccess(request);
                                    }
                                }else if("alipay".equals(pay_type)){
                                    callback.onSuccess(content);
                                }
                            } catch (Exception e) {
                                // Any exception in the conversion, or thrown by callback.onSuccess
                                // itself, ends here and reports an empty failure message.
                                callback.onFailure("");
                                Logger.getInstance().info("getPayOrder  异常：" + e.getMessage());
                            }

                        }

                        @Override
                        public void onFailure(String error, String message) {
                            // Callers receive onFailure twice here: first with an empty string,
                            // then with the server's message.
                            callback.onFailure("");
                            callback.onFailure(message);
                        }

                        @Override
                        public void onException(Exception e) {
                            callback.onFailure(e.getMessage());
                        }
                    }, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.run();
    }

    /**
     * Fetches orders and passes the Gson-parsed List<Order> to callback.onSuccess.
     */
    public void getOrderList(final String type) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String mUrl = ApiUrls.getOrderUrl + UserManager.getInstance().getToken();
                    // "pay" adds order_status[1]=10 and order_status[2]=30, "payed" adds 20 and
                    // 21, and any other type, null included, sends the URL with no status filter.
                    if("pay".equals(type)){
                        mUrl = mUrl + "&order_status[1]=10&order_status[2]=30";
                    }else if("payed".equals(type)){
                        mUrl = mUrl + "&order_status[1]=20&order_status[2]=21";
                    }
                    Logger.getInstance().info("getOrderList  getToken ----url  : " + mUrl);
                    HttpClient.getInstance().request(mUrl, null, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object o, String content) {
                            onSuccess((String) o, content);
                        }

                        @Override
                        public void onSuccess(String content, String message) {
                            Logger.getInstance().info("getOrderList  ----onSuccess : " + content);
                            List<Order> orderList = new Gson().fromJson(content, (new TypeToken<List<Order>>() {}.getType()));
                            callback.onSuccess(orderList);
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
                    e.printStackTrace();
                }
            }
        });
        thread.run();
    }

    /**
     * Cancels an order; on success the callback receives the same Order object passed in, not the
     * server's reply.
     */
    public void cancelOrder(final Order order) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject mObj = new JSONObject();
                    // The id is sent as a JSON number, so a non-numeric id such as "A12" throws
                    // NumberFormatException here, before any request; the outer catch only prints
                    // it, and the callback is never called.
                    mObj.put("order_id", Integer.parseInt(order.getId()));
                    String mUrl = ApiUrls.cancelOrderUrl + UserManager.getInstance().getToken();
                    Logger.getInstance().info("getCannelOrder  getToken ----url  : " + mUrl);
                    Logger.getInstance().info("getCannelOrder  getToken ----obj  : " + mObj.toString());
                    HttpClient.getInstance().request(mUrl, mObj, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object o, String content) {
                            onSuccess((String) o, content);
                        }

                        @Override
                        public void onSuccess(String content, String message) {
                            Logger.getInstance().info("getCannelOrder  ----onSuccess : " + content);
                            callback.onSuccess(order);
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
                    e.printStackTrace();
                }
            }
        });
        thread.run();
    }

    /**
     * Checks an order; success delivers the fixed string "QueryOrder" rather than the reply, which
     * is only logged.
     */
    public void queryOrder(final String order_id) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String mUrl = ApiUrls.orderQueryUrl + UserManager.getInstance().getToken();
                    JSONObject mObj = new JSONObject();
                    mObj.put("order", order_id);
                    Logger.getInstance().info("getQueryOrder  getToken ----url  : " + mUrl);
                    HttpClient.getInstance().request(mUrl, mObj, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object o, String content) {
                            onSuccess((String) o, content);
                        }

                        @Override
                        public void onSuccess(String content, String message) {
                            Logger.getInstance().info("getQueryOrder  --  VIP Open Success  --onSuccess : " + content);
                            callback.onSuccess("QueryOrder");
                        }

                        @Override
                        public void onFailure(final String error, final String message) {
                            // Both the error code and the message are logged, but only the message
                            // reaches the callback.
                            Logger.getInstance().info("getQueryOrder -- errorCode : " + error + "  errorMsg: " + message);
                            callback.onFailure(message);
                        }

                        @Override
                        public void onException(Exception e) {
                            callback.onFailure(e.getMessage());
                        }
                    }, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.run();
    }

    /**
     * Fetches query history and unwraps nested objects that arrive as JSON strings before parsing
     * into a List<QueryRecord>.
     */
    public void getQueryHistory() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String mUrl = ApiUrls.getQueryHistoryUrl + UserManager.getInstance().getToken();
                    Logger.getInstance().info("getQueryHistory  getToken ----url  : " + mUrl);
                    HttpClient.getInstance().request(mUrl, null, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object o, String content) {
                            onSuccess((String) o, content);
                        }

                        @Override
                        public void onSuccess(String content, String message) {
                            Logger.getInstance().info("getQueryHistory  ----onSuccess : " + content);
                            try {
                                // Unwrapping runs in this order: remove every backslash, then drop
                                // the quote before { and the one after }. Example:
                                // [{"g":"{\"x\":1}"}] becomes [{"g":"{"x":1}"}], then
                                // [{"g":{"x":1}"}], then [{"g":{"x":1}}].
                                if(content.contains("\\")){
                                    content = content.replace("\\", "");
                                }
                                if(content.contains("\"{")){
                                    content = content.replace("\"{", "{");
                                }
                                if(content.contains("}\"")){
                                    content = content.replace("}\"", "}");
                                }
                                List<QueryRecord> recordList = new Gson().fromJson(content, (new TypeToken<List<QueryRecord>>() {}.getType()));
                                callback.onSuccess(recordList);
                            }catch (Exception e){
                                // A parse failure, or null content reaching contains, is reported
                                // as onFailure with an empty message.
                                callback.onFailure("");
                                Logger.getInstance().error("getQueryHistory  Error: " + e.getMessage());
                            }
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
                    e.printStackTrace();
                }
            }
        });
        thread.run();
    }

    /**
     * Deletes one history record; the body is {"query_id": numeric id}, and success hands back the
     * same QueryRecord.
     */
    public void deleteHistory(final QueryRecord record) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject mObj = new JSONObject();
                    // As in cancelOrder, a non-numeric record id throws before the request, and
                    // the callback is never called.
                    mObj.put("query_id", Integer.parseInt(record.getId()));
                    String mUrl = ApiUrls.deleteQueryHistoryUrl + UserManager.getInstance().getToken();
                    Logger.getInstance().info("getDeleteHistory  getToken ----url  : " + mUrl);
                    Logger.getInstance().info("getDeleteHistory  getToken ----obj  : " + mObj.toString());
                    HttpClient.getInstance().request(mUrl, mObj, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object o, String content) {
                            onSuccess((String) o, content);
                        }

                        @Override
                        public void onSuccess(String content, String message) {
                            Logger.getInstance().info("getDeleteHistory  ----onSuccess : " + content);
                            callback.onSuccess(record);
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
                    e.printStackTrace();
                }
            }
        });
        thread.run();
    }
}
