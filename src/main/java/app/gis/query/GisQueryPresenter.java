/*
 * Sends place, region and map-analysis queries over HTTP and hands the parsed results to the UI
 * layer. Most requests are JSON bodies built from string templates, wrapped as {"data": ...} and
 * posted to the base URL's /gis/service route, which carries a target service url, a queryType and
 * a payload. Replies are parsed with Gson and posted as Messages with fixed what codes to
 * uiHandler or listHandler, while searchKeyword, findAddress and loadPlanAddress report mainly
 * through the ProgressListener. Some queries are chained: queryGdjtBuffer feeds its buffered ring
 * to identifyGdjt, and projectPolygon feeds simplifyPolygon, which feeds measurePolygon. Five
 * geoprocessing flows keep their own job id, status, found flag and attempt counter in fields;
 * each start method resets them, and each poll method reschedules itself through a 500 ms Handler
 * delay.
 */
package app.gis.query;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.common.AddressCache;
import app.common.ApiUrls;
import app.crypto.FileUtils;
import app.crypto.Logger;
import app.identify.AddressItem;
import app.identify.AddressItem2;
import app.identify.FeatureCollection;
import app.identify.GuiHuaGditItem;
import app.identify.IdentifyResult;
import app.identify.Nearby;
import app.identify.PlaceItem;

import cn.rennetra.gis.presenter.net.GsonNetCallback;
import cn.rennetra.gis.presenter.net.HttpClient;
import cn.rennetra.gis.presenter.net.NetCallback;
import cn.rennetra.gis.presenter.net.RequestManager;
import cn.rennetra.gis.presenter.net.ResponseBean;

import com.esri.arcgisruntime.geometry.Point;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request method below reads listener and one or both handlers from inside its network
 * callbacks, and each polling flow keeps its progress in instance fields. Calling a start method
 * again resets the fields that an earlier, still scheduled flow of the same kind goes on reading.
 */
public class GisQueryPresenter {

    private Context context;
    /**
     * Receives keyword, region and menu results through onResult. Every request's onFailure
     * callback passes the server's error message to onError. It is null unless the two-argument
     * constructor was used.
     */
    private ProgressListener listener;
    /**
     * Target for Messages with what codes 100501, 100601, 1006, 100201, 100202, 1001, 1002 and
     * 1003. obtainMessage is called on it inside success callbacks, so setUiHandler must run
     * before the matching query. The obj type depends on the code: 1002 carries a String value,
     * 100501 a GuiHuaGditItem list, and the others a FeatureCollection.
     */
    private Handler uiHandler;
    /**
     * Target for Messages 1006 (AddressItem list, arg1 = level), 1003 (FeatureCollection), 1004
     * (IdentifyResult list), 1005 (arg1 1 with an id string, arg1 2 with a Nearby) and 1002 (area
     * text). Codes 1006, 1003 and 1002 also appear on uiHandler with other payloads, so a receiver
     * must know which handler delivered it.
     */
    private Handler listHandler;
    private boolean enabled = false;

    /**
     * Leaves listener null. The request methods call listener from their failure callbacks, and
     * searchKeyword, findAddress and loadPlanAddress also deliver results through it, so those
     * paths need the two-argument constructor.
     */
    public GisQueryPresenter(Context context) {
        this.context = context;
    }

    public GisQueryPresenter(ProgressListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * The field is read when a reply arrives, not when a request is sent, so replacing it also
     * redirects the replies of polls already in progress.
     */
    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    /**
     * Same lifetime rule as setUiHandler: the field is read at response time, so a pending request
     * delivers to whatever handler is set when its reply comes back.
     */
    public void setListHandler(Handler listHandler) {
        this.listHandler = listHandler;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 文本检索地点
     */
    public void searchKeyword(String keyword, String city) {
        // The try covers URLEncoder.encode, whose checked UnsupportedEncodingException must be
        // handled. Any exception here only prints a stack trace, and nothing reaches the listener.
        try {
            // keyword and city are form-encoded as UTF-8 before being appended, so spaces become +
            // and non-ASCII characters become %XX bytes. The remaining parameters are fixed, with
            // offset=20, page=0 and extensions=all.
            String	findKeywordUrl = "http://restapi.amap.com/v3/place/text?key=YOUR_AMAP_KEY&keywords="
                    +	URLEncoder.encode(keyword,	"utf-8") +	"&city=" +
                    URLEncoder.encode(city, "utf-8") +	"&citylimit=true&children=1&offset=20&page=0&extensions=all";

            // The regex blanks the key value before logging by replacing everything after key= up
            // to the next &. For example, ...?key=abc&keywords=x is logged as
            // ...?key=***&keywords=x.
            Logger.getInstance().info("SearchPopuwindow   findKeywordUrl ---- " + findKeywordUrl.replaceAll("key=[^&]*", "key=***"));
            HttpClient.getInstance().get(findKeywordUrl, new NetCallback() {
                @Override
                public void onSuccess(String resultData, String code) {
                    Logger.getInstance().info("SearchPopuwindow  findKeywordUrl ----onSuccess : " + resultData);
                    // logLongText splits the body into 3000-character slices, so a long response
                    // also appears in pieces after the single full line above.
                    logLongText(resultData);
                    try {
                        Gson gson = new Gson();
                        // TypeToken captures the generic List<PlaceItem> type, which a plain class
                        // literal cannot express, so Gson builds PlaceItem objects rather than
                        // maps.
                        Type type = new TypeToken<List<PlaceItem>>() {
                        }.getType();
                        // The places are the response's "pois" array of PlaceItem; any other
                        // shape throws and is swallowed, leaving the listener uncalled.
                        List<PlaceItem> list = gson.fromJson(new JSONObject(resultData).getJSONArray("pois").toString(), type);
                        Logger.getInstance().info("SearchPopuwindow  findKeywordUrl ----onSuccess : " + list.size());
                        // Level -1 and an empty tag mark keyword results. findAddress and
                        // loadPlanAddress call the same onResult with their own level and the tags
                        // FindAddress and GuiHuaAddress.
                        listener.onResult(list, -1, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    // errorMsg is forwarded unchanged; errorCode is dropped.
                    listener.onError(errorMsg);
                }

                @Override
                public void onException(Exception ex) {
                    // getMessage() is null for exceptions created without a message, and that null
                    // is passed on to onError.
                    listener.onError(ex.getMessage());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the level and parent id to ApiUrls.regionUrl and routes the reply by level. Level 3
     * lists go to listHandler as message 1006; any other level is cached under pid and handed to
     * listener.onResult with tag FindAddress. For example, findAddress(2, "p1") sends
     * {"level":"2","pid":"p1"} and caches the reply under "p1".
     */
    public void findAddress(final int level, final String pid) {
        // The Runnable is executed by find.run() below, not start(), so this body runs on the
        // caller's thread and no separate thread is created.
        Thread find = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    // level is sent as a string, not a number, so 3 becomes "3" in the body.
                    obj.put("level",""+level);
                    obj.put("pid",pid);

                    Logger.getInstance().info("getFindAddress ----obj : " + obj.toString());

                    HttpClient.getInstance().post(ApiUrls.regionUrl,obj, new NetCallback() {
                        @Override
                        public void onSuccess(String resultData, String code) {
                            Logger.getInstance().info("getFindAddress ----onSuccess : " + resultData);
                            // The raw reply is saved before parsing, so it is written even when
                            // Gson fails below.
                            FileUtils.saveAddressInfo(resultData);
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<AddressItem>>() {
                                }.getType();
                                // Here the whole body is the JSON array, unlike searchKeyword,
                                // which first extracts the pois field.
                                List<AddressItem> list = gson.fromJson(resultData, type);
                                // Level 3 replies skip both the cache and the listener. On this
                                // path arg1 is always 3, and the list is the payload.
                                if(level==3){
                                    Message msg = listHandler.obtainMessage(1006);
                                    msg.obj = list;
                                    msg.arg1 = level;
                                    msg.sendToTarget();
                                }else {
                                    // AddressCache.put receives the raw JSON text, not the parsed
                                    // list, keyed by the parent id.
                                    AddressCache.put(pid,resultData);

                                    listener.onResult(list,level,"FindAddress");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            listener.onError(errorMsg);
                        }

                        @Override
                        public void onException(Exception ex) {
                            listener.onError(ex.getMessage());
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // run() executes the request setup on the calling thread before this method returns.
        find.run();
    }

    /**
     * Posts an empty JSON object to ApiUrls.menuUrl and saves the raw reply through the same
     * FileUtils.saveAddressInfo call that findAddress uses. The AddressItem2 list then goes to
     * listener.onResult with level 0 and tag GuiHuaAddress.
     */
    public void loadPlanAddress() {
        Thread find = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    Logger.getInstance().info("getGuiHuaAddress ----obj : " + obj.toString());

                    HttpClient.getInstance().post(ApiUrls.menuUrl,obj, new NetCallback() {
                        @Override
                        public void onSuccess(String resultData, String code) {
                            Logger.getInstance().info("getGuiHuaAddress ----onSuccess : " + resultData);
                            FileUtils.saveAddressInfo(resultData);
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<AddressItem2>>() {
                                }.getType();
                                // A reply that is not a JSON array of AddressItem2 throws inside
                                // this try, and then neither onResult nor onError is called.
                                List<AddressItem2> list = gson.fromJson(resultData, type);
                                listener.onResult(list,0,"GuiHuaAddress");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            listener.onError(errorMsg);
                        }

                        @Override
                        public void onException(Exception ex) {
                            listener.onError(ex.getMessage());
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        find.run();
    }

    /**
     * Builds one ring from points as "[x,y]", like the other ring builders in this class.
     */
    public void queryLayerIntersect(final String layer, final String layerName, final String initData, final List<Point> points) {
        // As elsewhere in this class, find.run() executes this body on the caller's thread.
        Thread find = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each point becomes [x,y], joined by commas with no trailing comma.
                    // Point.getX returns a double, so (114, 22.5) and (114.1, 22.6) give
                    // [114.0,22.5],[114.1,22.6]. The first point is not repeated at the end, and
                    // an empty list leaves the text empty.
                    String pointLine = "";
                    for(int i = 0;i < points.size();i++){
                        Point p = points.get(i);
                        if(i+1 == points.size()) {
                            pointLine = pointLine + "[" +p.getX() + "," + p.getY() + "]";
                        }else {
                            pointLine = pointLine + "[" +p.getX() + "," + p.getY() + "],";
                        }
                    }
                    // initData fills the service url, layer fills queryLayer, and layerName fills
                    // both the 规划数据 field and the name field. pointLine is written twice, into the
                    // feature geometry and the top-level geometry. None of these values is
                    // escaped, so a double quote inside one makes the JSONObject parse below throw
                    // into the final catch.
                    String params = "{\"url\":\""+initData+"\",\"queryType\":\"GP\",\"queryLayer\":\""+layer+"\",\"method\":\"post\"," +
                            "\"data\":{\"Case_field\":[\"ZONE_NAME\",\"Layer\"],\"法定图则进度\":{\"displayFieldName\":\"\",\"fieldAliases\":{\"OBJECTID_1\":\"OBJECTID_1\",\"OBJECTID\":\"OBJECTID\",\"PRO_NO\":\"PRO_NO\",\"PROJ_ID\":\"PROJ_ID\",\"ZONE_NO\":\"ZONE_NO\",\"ZONE_NAME\":\"ZONE_NAME\",\"SP_STATE\":\"SP_STATE\",\"INSTITUTIO\":\"INSTITUTIO\",\"RATIFIED_C\":\"RATIFIED_C\",\"RATIFIED_D\":\"RATIFIED_D\",\"SIGNATURE_\":\"SIGNATURE_\",\"RATIFIER\":\"RATIFIER\",\"function\":\"function\",\"function_t\":\"function_t\",\"function_g\":\"function_g\",\"function_c\":\"function_c\",\"function_s\":\"function_s\",\"function_m\":\"function_m\",\"function_b\":\"function_b\",\"Shape_Leng\":\"Shape_Leng\",\"Shape_Length\":\"Shape_Length\",\"Shape_Area\":\"Shape_Area\"},\"geometryType\":\"esriGeometryPolygon\"," +
                            "\"spatialReference\":{\"wkid\":4326,\"latestWkid\":4326}," +
                            "\"fields\":[{\"name\":\"OBJECTID\",\"type\":\"esriFieldTypeOID\",\"alias\":\"OBJECTID\"},{\"name\":\"PRO_NO\",\"type\":\"esriFieldTypeString\",\"alias\":\"PRO_NO\",\"length\":20},{\"name\":\"PROJ_ID\",\"type\":\"esriFieldTypeString\",\"alias\":\"PROJ_ID\",\"length\":20},{\"name\":\"ZONE_NO\",\"type\":\"esriFieldTypeString\",\"alias\":\"ZONE_NO\",\"length\":50},{\"name\":\"ZONE_NAME\",\"type\":\"esriFieldTypeString\",\"alias\":\"ZONE_NAME\",\"length\":50},{\"name\":\"SP_STATE\",\"type\":\"esriFieldTypeString\",\"alias\":\"SP_STATE\",\"length\":20},{\"name\":\"INSTITUTIO\",\"type\":\"esriFieldTypeString\",\"alias\":\"INSTITUTIO\",\"length\":30},{\"name\":\"RATIFIED_C\",\"type\":\"esriFieldTypeString\",\"alias\":\"RATIFIED_C\",\"length\":50},{\"name\":\"RATIFIED_D\",\"type\":\"esriFieldTypeString\",\"alias\":\"RATIFIED_D\",\"length\":50},{\"name\":\"SIGNATURE_\",\"type\":\"esriFieldTypeString\",\"alias\":\"SIGNATURE_\",\"length\":30},{\"name\":\"RATIFIER\",\"type\":\"esriFieldTypeString\",\"alias\":\"RATIFIER\",\"length\":10},{\"name\":\"function\",\"type\":\"esriFieldTypeString\",\"alias\":\"function\",\"length\":255},{\"name\":\"function_tg\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_tg\",\"length\":200},{\"name\":\"function_gzfq\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_gzfq\",\"length\":255},{\"name\":\"function_csztgh\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_csztgh\",\"length\":255},{\"name\":\"function_sswgh\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_sswgh\",\"length\":255},{\"name\":\"function_mdfq\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_mdfq\",\"length\":255},{\"name\":\"function_bzfpjbl\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_bzfpjbl\",\"length\":255},{\"name\":\"Shape_Length\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"Shape_Length\"},{\"name\":\"Shape_Area\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"Shape_Area\"}]," +
                            "\"features\":[{\"geometry\":{\"rings\":[["+pointLine+"]],\"_ring\":0,\"spatialReference\":{\"wkid\":4326},\"cache\":{\"_centroid\":{\"x\":114.02985139574052,\"y\":22.67014370665257,\"spatialReference\":{\"wkid\":4326}}}}}]," +
                            "\"exceededTransferLimit\":false},\"规划数据\":\""+layerName+"\"},\"services\":[\"results/se_Intersect_Statistics\"],\"name\":\""+layerName+"\",\"geometry\":{\"rings\":[["+pointLine+"]],\"_ring\":0,\"spatialReference\":{\"wkid\":4326},\"cache\":{\"_centroid\":{\"x\":114.02985139574052,\"y\":22.67014370665257,\"spatialReference\":{\"wkid\":4326}}}}}";
                    // Parsing the assembled text yields the JSONObject that HttpClient.post needs,
                    // and throws if the concatenation did not produce valid JSON.
                    JSONObject obj = new JSONObject("{\"data\": "+params+"}");

                    // params goes to gis/service in the same "data" envelope as the other calls;
                    // the success result is only logged.
                    HttpClient.getInstance().post(ApiUrls.getBaseUrl() + "/gis/service",obj, new NetCallback() {
                        @Override
                        public void onSuccess(String resultData, String code) {
                            Logger.getInstance().info("getFindAddress ----onSuccess : " + resultData);
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            listener.onError(errorMsg);
                        }

                        // Exceptions from this request are neither logged nor passed to listener,
                        // while HTTP failures still reach onError.
                        @Override
                        public void onException(Exception ex) {
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        find.run();
    }

    /**
     * Ring text for queryGdjtBuffer and queryPlanProject. Both methods reset it to empty and then
     * append to it, so it holds whichever ring was built last.
     */
    private String bufferRings = "";

    /**
     * Buffers the drawn polygon on the server, takes the first buffered ring from the reply and
     * passes it to identifyGdjt, whose identify results reach uiHandler as message 100501. layer
     * and layerName appear only in the log line.
     */
    public void queryGdjtBuffer(final String layer, final String layerName, final List<Point> points, String rings) {
        // Reset before appending, because the loop below extends the field rather than assigning
        // it; without the reset, a second call would start from the previous ring.
        bufferRings = "";
        Thread find = new Thread(new Runnable() {
            @Override
            public void run() {

                // A null or empty rings argument builds the ring from points. Otherwise rings is
                // used verbatim and must already be comma-joined [x,y] pairs without outer
                // brackets, since the template wraps it in [[ ]].
                if(rings==null||"".equals(rings)) {
                    for (int i = 0; i < points.size(); i++) {
                        Point p = points.get(i);
                        if (i + 1 == points.size()) {
                            bufferRings = bufferRings + "[" + p.getX() + "," + p.getY() + "]";
                        } else {
                            bufferRings = bufferRings + "[" + p.getX() + "," + p.getY() + "],";
                        }
                    }
                }else {
                    bufferRings = rings;
                }
                Logger.getInstance().info("getShenzhenGdjt1 layer : " + layer + "   layerName : " + layerName + "    "+bufferRings);

                try {
                    // The buffer request asks the Utilities geometry service for distances 1000 in
                    // unit 9001, with geodesic true and unionResults false. The centroid under
                    // cache is a fixed value and does not follow the ring.
                    String params="{\"url\":\"Utilities/Geometry/GeometryServer/buffer\",\"queryType\":\"service\",\"queryLayer\":\"Utilities\",\"method\":\"post\",\"data\":{\"Geometries\":{\"geometryType\":\"esriGeometryPolygon\",\"geometries\":[{\"rings\":[["+bufferRings+"]],\"_ring\":0,\"spatialReference\":{\"wkid\":4326},\"cache\":{\"_centroid\":{\"x\":114.04920101052087,\"y\":22.60563969545445,\"spatialReference\":{\"wkid\":4326}}}}]},\"inSR\":4326,\"distances\":1000,\"unit\":9001,\"unionResults\":false,\"geodesic\":true},\"isStatistics\":false}";

                    // Every /gis/service body is a single object with the service request under a
                    // data key.
                    params = "{\"data\": "+params+"}";
                    JSONObject requestBody = new JSONObject(params);

                    String reqUrl = ApiUrls.getBaseUrl() + "/gis/service";
                    Logger.getInstance().info("getShenzhenGdjt1 params ----objParant : " + requestBody);
                    HttpClient.getInstance().postJson(reqUrl,requestBody, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object data, String code) {
                            // onParsed treats the parsed payload as the raw JSON text and reuses
                            // onSuccess, so both delivery paths share one parser. A payload that
                            // is not a String would fail the cast.
                            onSuccess((String)data, code);
                        }
                        @Override
                        public void onSuccess(String resultData, String code) {
                            Logger.getInstance().info("getShenzhenGdjt1 result ----onSuccess : " + resultData);
                            try {
                                JSONObject object = new JSONObject(resultData);
                                // optString returns "" for a missing key, and new JSONArray("")
                                // then throws, so a reply without geometries ends in the catch and
                                // identifyGdjt is not called.
                                String rings = object.optString("geometries");
                                JSONArray arr = new JSONArray(rings);
                                rings = arr.getJSONObject(0).optString("rings");
                                // Spaces and the outer double brackets are removed so the ring
                                // fits into another [[...]] template. For example, [[[1,2],[3,4]]]
                                // becomes [1,2],[3,4].
                                rings = rings.replace(" ","").replace("[[","").replace("]]","");
                                // The second request starts from inside this callback, so it only
                                // runs after the buffer reply has been parsed.
                                identifyGdjt(rings);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            listener.onError(errorMsg);
                        }
                        @Override
                        public void onException(Exception ex) {
                            listener.onError(ex.getMessage());
                        }
                    }, true);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        find.run();
    }

    /**
     * Logs content in consecutive 3000-character slices so a long reply is split over several log
     * calls. The branch is picked by the largest multiple of 3000 that the length exceeds: a
     * 7500-character body takes the >6000 branch and logs [0,3000), [3000,6000) and [6000,7500).
     */
    private void logLongText(String content) {
        // Above 39000 characters, the final slice is everything from 39000 to the end, so that one
        // entry can be far longer than 3000 characters. This is the only branch whose last slice
        // is not capped.
        if (content.length() > 39000) {
            Logger.getInstance().info("数据返回 ：" + content.substring(0, 3000));
            Logger.getInstance().info("数据返回 ：" + content.substring(3000, 6000));
            Logger.getInstance().info("数据返回 ：" + content.substring(6000, 9000));
            Logger.getInstance().info("数据返回 ：" + content.substring(9000, 12000));
            Logger.getInstance().info("数据返回 ：" + content.substring(12000, 15000));
            Logger.getInstance().info("数据返回 ：" + content.substring(15000, 18000));
            Logger.getInstance().info("数据返回 ：" + content.substring(18000, 21000));
            Logger.getInstance().info("数据返回 ：" + content.substring(21000, 24000));
            Logger.getInstance().info("数据返回 ：" + content.substring(24000, 27000));
            Logger.getInstance().info("数据返回 ：" + content.substring(27000, 30000));
            Logger.getInstance().info("数据返回 ：" + content.substring(30000, 33000));
            Logger.getInstance().info("数据返回 ：" + content.substring(33000, 36000));
            Logger.getInstance().info("数据返回 ：" + content.substring(36000, 39000));
            Logger.getInstance().info("数据返回 ：" + content.substring(39000, content.length()));
        }else if (content.length() > 36000) {
            Logger.getInstance().info("数据返回 ：" + content.substring(0, 3000));
            Logger.getInstance().info("数据返回 ：" + content.substring(3000, 6000));
            Logger.getInstance().info("数据返回 ：" + content.substring(6000, 9000));
            Logger.getInstance().info("数据返回 ：" + content.substring(9000, 12000));
            Logger.getInstance().info("数据返回 ：" + content.substring(12000, 15000));
            Logger.getInstance().info("数据返回 ：" + content.substring(15000, 18000));
            Logger.getInstance().info("数据返回 ：" + content.substring(18000, 21000));
            Logger.getInstance().info("数据返回 ：" + content.substring(21000, 24000));
            Logger.getInstance().info("数据返回 ：" + content.substring(24000, 27000));
            Logger.getInstance().info("数据返回 ：" + content.substring(27000, 30000));
            Logger.getInstance().info("数据返回 ：" + content.substring(30000, 33000));
            Logger.getInstance().info("数据返回 ：" + content.substring(33000, 36000));
            Logger.getInstance().info("数据返回 ：" + content.substring(36000, content.length()));
        }else if (content.length() > 33000) {
            Logger.getInstance().info("数据返回 ：" + content.substring(0, 3000));
            Logger.getInstance().info("数据返回 ：" + content.substring(3000, 6000));
            Logger.getInstance().info("数据返回 ：" + content.substring(6000, 9000));
            Logger.getInstance().info("数据返回 ：" + content.substring(9000, 12000));
            Logger.getInstance().info("数据返回 ：" + content.substring(12000, 15000));
            Logger.getInstance().info("数据返回 ：" + content.substring(15000, 18000));
            Logger.getInstance().info("数据返回 ：" + content.substring(18000, 21000));
            Logger.getInstance().info("数据返回 ：" + content.substring(21000, 24000));
            Logger.getInstance().info("数据返回 ：" + content.substring(24000, 27000));
            Logger.getInstance().info("数据返回 ：" + content.substring(27000, 30000));
            Logger.getInstance().info("数据返回 ：" + content.substring(30000, 33000));
            Logger.getInstance().info("数据返回 ：" + content.substring(33000, content.length()));
        }else if (content.length() > 30000) {
            Logger.getInstance().info("数据返回 ：" + content.substring(0, 3000));
            Logger.getInstance().info("数据返回 ：" + content.substring(3000, 6000));
            Logger.getInstance().info("数据返回 ：" + content.substring(6000, 9000));
            Logger.getInstance().info("数据返回 ：" + content.substring(9000, 12000));
            Logger.getInstance().info("数据返回 ：" + content.substring(12000, 15000));
            Logger.getInstance().info("数据返回 ：" + content.substring(15000, 18000));
            Logger.getInstance().info("数据返回 ：" + content.substring(18000, 21000));
            Logger.getInstance().info("数据返回 ：" + content.substring(21000, 24000));
            Logger.getInstance().info("数据返回 ：" + content.substring(24000, 27000));
            Logger.getInstance().info("数据返回 ：" + content.substring(27000, 30000));
            Logger.getInstance().info("数据返回 ：" + content.substring(30000, content.length()));
        }else if (content.length() > 27000) {
            Logger.getInstance().info("数据返回 ：" + content.substring(0, 3000));
            Logger.getInstance().info("数据返回 ：" + content.substring(3000, 6000));
            Logger.getInstance().info("数据返回 ：" + content.substring(6000, 9000));
            Logger.getInstance().info("数据返回 ：" + content.substring(9000, 12000));
            Logger.getInstance().info("数据返回 ：" + content.substring(12000, 15000));
            Logger.getInstance().info("数据返回 ：" + content.substring(15000, 18000));
            Logger.getInstance().info("数据返回 ：" + content.substring(18000, 21000));
            Logger.getInstance().info("数据返回 ：" + content.substring(21000, 24000));
            Logger.getInstance().info("数据返回 ：" + content.substring(24000, 27000));
            Logger.getInstance().info("数据返回 ：" + content.substring(27000, content.length()));
        }else if (content.length() > 24000) {
            Logger.getInstance().info("数据返回 ：" + content.substring(0, 3000));
            Logger.getInstance().info("数据返回 ：" + content.substring(3000, 6000));
            Logger.getInstance().info("数据返回 ：" + content.substring(6000, 9000));
            Logger.getInstance().info("数据返回 ：" + content.substring(9000, 12000));
            Logger.getInstance().info("数据返回 ：" + content.substring(12000, 15000));
            Logger.getInstance().info("数据返回 ：" + content.substring(15000, 18000));
            Logger.getInstance().info("数据返回 ：" + content.substring(18000, 21000));
            Logger.getInstance().info("数据返回 ：" + content.substring(21000, 24000));
            Logger.getInstance().info("数据返回 ：" + content.substring(24000, content.length()));
        }else if (content.length() > 21000) {
            Logger.getInstance().info("数据返回 ：" + content.substring(0, 3000));
            Logger.getInstance().info("数据返回 ：" + content.substring(3000, 6000));
            Logger.getInstance().info("数据返回 ：" + content.substring(6000, 9000));
            Logger.getInstance().info("数据返回 ：" + content.substring(9000, 12000));
            Logger.getInstance().info("数据返回 ：" + content.substring(12000, 15000));
            Logger.getInstance().info("数据返回 ：" + content.substring(15000, 18000));
            Logger.getInstance().info("数据返回 ：" + content.substring(18000, 21000));
            Logger.getInstance().info("数据返回 ：" + content.substring(21000, content.length()));
        }else if (content.length() > 18000) {
            Logger.getInstance().info("数据返回 ：" + content.substring(0, 3000));
            Logger.getInstance().info("数据返回 ：" + content.substring(3000, 6000));
            Logger.getInstance().info("数据返回 ：" + content.substring(6000, 9000));
            Logger.getInstance().info("数据返回 ：" + content.substring(9000, 12000));
            Logger.getInstance().info("数据返回 ：" + content.substring(12000, 15000));
            Logger.getInstance().info("数据返回 ：" + content.substring(15000, 18000));
            Logger.getInstance().info("数据返回 ：" + content.substring(18000, content.length()));
        }else if (content.length() > 15000) {
            Logger.getInstance().info("数据返回 ：" + content.substring(0, 3000));
            Logger.getInstance().info("数据返回 ：" + content.substring(3000, 6000));
            Logger.getInstance().info("数据返回 ：" + content.substring(6000, 9000));
            Logger.getInstance().info("数据返回 ：" + content.substring(9000, 12000));
            Logger.getInstance().info("数据返回 ：" + content.substring(12000, 15000));
            Logger.getInstance().info("数据返回 ：" + content.substring(15000, content.length()));
        }else if (content.length() > 12000) {
            Logger.getInstance().info("数据返回 ：" + content.substring(0, 3000));
            Logger.getInstance().info("数据返回 ：" + content.substring(3000, 6000));
            Logger.getInstance().info("数据返回 ：" + content.substring(6000, 9000));
            Logger.getInstance().info("数据返回 ：" + content.substring(9000, 12000));
            Logger.getInstance().info("数据返回 ：" + content.substring(12000, content.length()));
        }else if (content.length() > 9000) {
            Logger.getInstance().info("数据返回 ：" + content.substring(0, 3000));
            Logger.getInstance().info("数据返回 ：" + content.substring(3000, 6000));
            Logger.getInstance().info("数据返回 ：" + content.substring(6000, 9000));
            Logger.getInstance().info("数据返回 ：" + content.substring(9000, content.length()));
        }else if (content.length() > 6000) {
            Logger.getInstance().info("数据返回 ：" + content.substring(0, 3000));
            Logger.getInstance().info("数据返回 ：" + content.substring(3000, 6000));
            Logger.getInstance().info("数据返回 ：" + content.substring(6000, content.length()));
        }else if (content.length() > 3000) {
            Logger.getInstance().info("数据返回 ：" + content.substring(0, 3000));
            Logger.getInstance().info("数据返回 ：" + content.substring(3000, content.length()));
        }else {
            Logger.getInstance().info("数据返回 ：" + content);
        }
    }

    /**
     * Runs an identify request on the shenzhen_gdjt map service with layers all:9,11 and tolerance
     * 10, using the buffered ring from queryGdjtBuffer as a polygon and a fixed map extent. The
     * GuiHuaGditItem list goes to uiHandler as message 100501. It runs on whichever thread
     * delivers the buffer reply.
     */
    private void identifyGdjt(String rings) {
                try {
                    // This template already contains the outer data envelope, so it is parsed as
                    // is. Each \\/ becomes the JSON escape \/, which decodes to a plain slash, so
                    // the service url reads shenzhen_gdjt/MapServer/identify.
                    String params="{\"data\":{\"url\":\"shenzhen_gdjt\\/MapServer\\/identify\",\"queryType\":\"service\",\"queryLayer\":\"shenzhen_gdjt\",\"method\":\"post\",\"data\":{\"tolerance\":10,\"layers\":\"all:9,11\",\"layerOption\":\"visible\",\"geometry\":{\"rings\":[["+rings+"]]},\"geometryType\":\"esriGeometryPolygon\",\"imageDisplay\":\"96\",\"mapExtent\":{\"xmin\":113.9746663269043,\"ymin\":22.552634454345704,\"xmax\":114.1394612487793,\"ymax\":22.706958032226563,\"spatialReference\":{\"wkid\":4326},\"cache\":{\"_parts\":[{\"extent\":{\"xmin\":113.9746663269043,\"ymin\":22.552634454345704,\"xmax\":114.1394612487793,\"ymax\":22.706958032226563,\"spatialReference\":{\"wkid\":4326}},\"frameIds\":[0]}]}},\"returnGeometry\":true},\"isStatistics\":true}}";

                    JSONObject requestBody = new JSONObject(params);

                    String reqUrl = ApiUrls.getBaseUrl() + "/gis/service";
                    Logger.getInstance().info("getShenzhenGdjt1 params -- 2 --objParant : " );
                    HttpClient.getInstance().postJson(reqUrl,requestBody, new GsonNetCallback() {
                         @Override
                         public void onParsed(Object data, String code) {
                             onSuccess((String)data, code);
                         }
                        @Override
                        public void onSuccess(String resultData, String code) {
                            Logger.getInstance().info("getShenzhenGdjt1 result -- 2 --onSuccess : " +resultData.length() + "   " + resultData);
                            try {
                                JSONObject object = new JSONObject(resultData);
                                // If results is missing, optString returns "" and Gson returns
                                // null for empty input. size() below then throws, and the catch
                                // drops the reply without calling listener.
                                String results = object.optString("results");
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<GuiHuaGditItem>>() {
                                }.getType();
                                List<GuiHuaGditItem> guiHuaGdit = gson.fromJson(results, type);
                                Logger.getInstance().info("getShenzhenGdjt1 result -- 2 --guiHuaGdit : " +guiHuaGdit.size());
                                Message msg = uiHandler.obtainMessage(100501);
                                msg.obj = guiHuaGdit;
                                msg.sendToTarget();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                         @Override
                         public void onFailure(String errorCode, String errorMsg) {
                             listener.onError(errorMsg);
                         }
                         @Override
                         public void onException(Exception ex) {
                             listener.onError(ex.getMessage());
                         }
                     }, true);

                }catch (Exception e){
                    e.printStackTrace();
                }
    }

    /********************************************************
     * 要素检索
     ********************************************************/

    private String planRings = "";
    /**
     * These fields hold the state of one plan-statistics GP job between polls, together with
     * planRings above. startPlanFind resets them, and pollPlanFind reads and rewrites them.
     */
    private String planLayerName  = "";
    /**
     * Layer id used for queryLayer and for layerDisplayName; a null or empty value falls back to
     * shenzhen_csztgh when the request is built.
     */
    private String planLayer;
    /**
     * null means no job has been submitted yet. After any reply it holds optString("jobId"), which
     * is "" rather than null when the reply has no jobId, so a submit is not repeated within one
     * flow.
     */
    private String planJobId;
    /**
     * The last jobStatus text from the server. It selects status polling while jobPending accepts
     * it, and result fetching once it is esriJobSucceeded.
     */
    private String planJobStatus;
    /**
     * Set only when the se_Intersect_Statistics result arrives; it stops the 500 ms rescheduling.
     */
    private boolean planFound = false;
    /**
     * Requests sent in the current flow, counting the submit; polling stops once this reaches 50.
     */
    int planAttempts = 0;

    /**
     * Queries layer 0 of the shenzhen_csgx_jhxm map service for features intersecting the ring,
     * returning all fields and geometry. The parsed FeatureCollection goes to listHandler as
     * message 1003. layer and layerName appear only in the log.
     */
    public void queryPlanProject(final String layer, final String layerName, final List<Point> points, String rings) {
        // Shares bufferRings with queryGdjtBuffer; the reset is needed because the loop appends.
        bufferRings = "";
        Thread find = new Thread(new Runnable() {
            @Override
            public void run() {
                if(rings==null||"".equals(rings)) {
                    for (int i = 0; i < points.size(); i++) {
                        Point p = points.get(i);
                        // The test is the reverse of the one in queryGdjtBuffer, but the output is
                        // the same: a comma after each pair except the last.
                        if (i + 1 != points.size()) {
                            bufferRings = bufferRings + "[" + p.getX() + "," + p.getY() + "],";
                        } else {
                            bufferRings = bufferRings + "[" + p.getX() + "," + p.getY() + "]";
                        }
                    }
                }else {
                    bufferRings = rings;
                }

                Logger.getInstance().info("getShenzhenPlanProject layer : " + layer + "   layerName : " + layerName + "    "+bufferRings);

                try {
                    String params="{\"url\":\"shenzhen_csgx_jhxm/MapServer/0/query\",\"queryType\":\"service\",\"queryLayer\":\"shenzhen_csgx_jhxm\",\"method\":\"post\",\"data\":{\"geometry\":{\"rings\":[["+bufferRings+"]],\"_ring\":0,\"spatialReference\":{\"wkid\":4326},\"cache\":{\"_centroid\":{\"x\":113.90149089336589,\"y\":22.576865384035816,\"spatialReference\":{\"wkid\":4326}}}},\"geometryType\":\"esriGeometryPolygon\",\"outFields\":\"*\",\"inSR\":4326,\"outSR\":4326,\"outSpatialReference\":{\"wkid\":4326},\"spatialRelationship\":\"esriSpatialRelIntersects\",\"returnGeometry\":true},\"isStatistics\":true}";

                    params = "{\"data\": "+params+"}";
                    JSONObject requestBody = new JSONObject(params);

                    String reqUrl = ApiUrls.getBaseUrl() + "/gis/service";
                    Logger.getInstance().info("getShenzhenPlanProject params ----objParant : " + requestBody);
                    HttpClient.getInstance().postJson(reqUrl,requestBody, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object data, String code) {
                            onSuccess((String)data, code);
                        }
                        @Override
                        public void onSuccess(String resultData, String code) {
                            Logger.getInstance().info("getShenzhenPlanProject result ----onSuccess : " + resultData);
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<FeatureCollection>() {
                                }.getType();
                                // The reply body itself is parsed as the FeatureCollection, with
                                // no unwrapping of a results or value field.
                                FeatureCollection featureCollection = gson.fromJson(resultData, type);
                                Message msg = listHandler.obtainMessage(1003);
                                msg.obj = featureCollection;
                                msg.sendToTarget();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            listener.onError(errorMsg);
                        }
                        @Override
                        public void onException(Exception ex) {
                            listener.onError(ex.getMessage());
                        }
                    }, true);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        find.run();
    }

    /**
     * Starts the plan-statistics GP flow: resets the job state, builds planRings from points
     * unless rings is given, then sends the first request through pollPlanFind. Results come back
     * on uiHandler as message 100601.
     */
    public void startPlanFind(String layer,final String layerName, final List<Point> points, String rings) {
        // layer and layerName are kept in fields because the reply callbacks, which fire later,
        // stamp them onto the FeatureCollection.
        planLayer = layer;
        planLayerName = layerName;
        // pollPlanFind chooses its URL from planJobId and planJobStatus. A status left at
        // esriJobSucceeded from an earlier flow would make the first request fetch that old job's
        // result instead of submitting a new job.
        planJobId = null;
        planJobStatus = null;
        planFound = false;
        // planRings must be emptied before the loop appends to it; a rings argument replaces it
        // whole.
        this.planRings = "";
        planAttempts = 0;

        Thread run = new Thread(new Runnable() {
            @Override
            public void run() {
                if(rings==null||"".equals(rings)) {
                    for (int i = 0; i < points.size(); i++) {
                        Point p = points.get(i);
                        if (i + 1 != points.size()) {
                            GisQueryPresenter.this.planRings = GisQueryPresenter.this.planRings + "[" + p.getX() + "," + p.getY() + "],";
                        } else {
                            GisQueryPresenter.this.planRings = GisQueryPresenter.this.planRings + "[" + p.getX() + "," + p.getY() + "]";
                        }
                    }
                }else {
                    GisQueryPresenter.this.planRings = rings;
                }

                Logger.getInstance().info("getGuihuaFind : layer " + layer + "    " + planRings);

                pollPlanFind();
            }
        });
        // run() executes the body, including the first request, on the caller's thread; later
        // polls run on the Looper thread of the reply callback.
        run.run();
    }

    // Submits the GP job, then polls its status every 500 ms (at most 50 times) until the statistics result arrives.
    public void pollPlanFind() {
        // Counted before sending, so the submit is attempt 1; with the check in onSuccess, the
        // 50th request is the last.
        planAttempts++;
        try {
            String test_url = "";
            // The URL is picked from the state left by the previous response: no job id yet means
            // submit, new, submitted, waiting or executing means ask for status, succeeded means
            // fetch the named result. The checks run in this order and a later match overwrites an
            // earlier one.
            if(planJobId == null) {
                test_url = "GP/GH_statics/GPServer/GH_statics/submitJob";
            }
            // A status outside the handled ones (for example "esriJobFailed" or "") leaves
            // test_url as "", and that empty value is still substituted into the request.
            if(jobPending(planJobStatus)) {
                test_url = "GP/GH_statics/GPServer/GH_statics/jobs/"+planJobId;
            }
            if( "esriJobSucceeded".equals(planJobStatus)){
                test_url = "GP/GH_statics/GPServer/GH_statics/jobs/"+planJobId+"/results/se_Intersect_Statistics";
            }
            Logger.getInstance().info("getGuihuaFindRequest : url: " + test_url);
            // The template carries three placeholders, replaced below. ## stands for the GP url,
            // shenzhen_aa for queryLayer, and 建设用地管制分区 for the label, which appears twice, as the
            // 规划数据 value and as name.
            String params = "{\"url\":\"##\",\"queryType\":\"GP\",\"queryLayer\":\"shenzhen_aa\",\"method\":\"post\",\"data\":{\"Case_field\":[\"ZONE_NAME\",\"Layer\"],\"法定图则进度\":{\"displayFieldName\":\"\",\"fieldAliases\":{\"OBJECTID_1\":\"OBJECTID_1\",\"OBJECTID\":\"OBJECTID\",\"PRO_NO\":\"PRO_NO\",\"PROJ_ID\":\"PROJ_ID\",\"ZONE_NO\":\"ZONE_NO\",\"ZONE_NAME\":\"ZONE_NAME\",\"SP_STATE\":\"SP_STATE\",\"INSTITUTIO\":\"INSTITUTIO\",\"RATIFIED_C\":\"RATIFIED_C\",\"RATIFIED_D\":\"RATIFIED_D\",\"SIGNATURE_\":\"SIGNATURE_\",\"RATIFIER\":\"RATIFIER\",\"function\":\"function\",\"function_t\":\"function_t\",\"function_g\":\"function_g\",\"function_c\":\"function_c\",\"function_s\":\"function_s\",\"function_m\":\"function_m\",\"function_b\":\"function_b\",\"Shape_Leng\":\"Shape_Leng\",\"Shape_Length\":\"Shape_Length\",\"Shape_Area\":\"Shape_Area\"},\"geometryType\":\"esriGeometryPolygon\",\"spatialReference\":{\"wkid\":4326,\"latestWkid\":4326},\"fields\":[{\"name\":\"OBJECTID\",\"type\":\"esriFieldTypeOID\",\"alias\":\"OBJECTID\"},{\"name\":\"PRO_NO\",\"type\":\"esriFieldTypeString\",\"alias\":\"PRO_NO\",\"length\":20},{\"name\":\"PROJ_ID\",\"type\":\"esriFieldTypeString\",\"alias\":\"PROJ_ID\",\"length\":20},{\"name\":\"ZONE_NO\",\"type\":\"esriFieldTypeString\",\"alias\":\"ZONE_NO\",\"length\":50},{\"name\":\"ZONE_NAME\",\"type\":\"esriFieldTypeString\",\"alias\":\"ZONE_NAME\",\"length\":50},{\"name\":\"SP_STATE\",\"type\":\"esriFieldTypeString\",\"alias\":\"SP_STATE\",\"length\":20},{\"name\":\"INSTITUTIO\",\"type\":\"esriFieldTypeString\",\"alias\":\"INSTITUTIO\",\"length\":30},{\"name\":\"RATIFIED_C\",\"type\":\"esriFieldTypeString\",\"alias\":\"RATIFIED_C\",\"length\":50},{\"name\":\"RATIFIED_D\",\"type\":\"esriFieldTypeString\",\"alias\":\"RATIFIED_D\",\"length\":50},{\"name\":\"SIGNATURE_\",\"type\":\"esriFieldTypeString\",\"alias\":\"SIGNATURE_\",\"length\":30},{\"name\":\"RATIFIER\",\"type\":\"esriFieldTypeString\",\"alias\":\"RATIFIER\",\"length\":10},{\"name\":\"function\",\"type\":\"esriFieldTypeString\",\"alias\":\"function\",\"length\":255},{\"name\":\"function_tg\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_tg\",\"length\":200},{\"name\":\"function_gzfq\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_gzfq\",\"length\":255},{\"name\":\"function_csztgh\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_csztgh\",\"length\":255},{\"name\":\"function_sswgh\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_sswgh\",\"length\":255},{\"name\":\"function_mdfq\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_mdfq\",\"length\":255},{\"name\":\"function_bzfpjbl\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_bzfpjbl\",\"length\":255},{\"name\":\"Shape_Length\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"Shape_Length\"},{\"name\":\"Shape_Area\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"Shape_Area\"}],\"features\":[{\"geometry\":{\"rings\":[["+planRings+"]],\"_ring\":0,\"spatialReference\":{\"wkid\":4326},\"cache\":{\"_centroid\":{\"x\":114.1007032607274,\"y\":22.656881818947543,\"spatialReference\":{\"wkid\":4326}}}}}],\"exceededTransferLimit\":false},\"规划数据\":\"建设用地管制分区\"},\"services\":[\"results/se_Intersect_Statistics\"],\"name\":\"建设用地管制分区\"}";
            params = params.replace("##",test_url);
            // For example, planLayer shenzhen_fz gives queryLayer shenzhen_fz, and a null or empty
            // planLayer gives shenzhen_csztgh.
            params = params.replace("shenzhen_aa",planLayer!=null&&!"".equals(planLayer)?planLayer:"shenzhen_csztgh");
            // String.replace swaps every occurrence, so both label positions change together:
            // planLayer shenzhen_fz gives 法定图则1022 in each. Layers whose display name is "" leave
            // both fields empty.
            params = params.replace("建设用地管制分区",planLayer!=null&&!"".equals(planLayer)?layerDisplayName(planLayer):layerDisplayName("shenzhen_csztgh"));
            params = "{\"data\": "+params+"}";
            JSONObject requestBody = new JSONObject(params);

            String reqUrl = ApiUrls.getBaseUrl() + "/gis/service";
            Logger.getInstance().info("getGuihuaFindMain params ----objParant : " + requestBody);
            HttpClient.getInstance().postJson(reqUrl,requestBody, new GsonNetCallback() {
                @Override
                public void onParsed(Object data, String code) {
                    onSuccess((String)data, code);
                }
                @Override
                public void onSuccess(String resultData, String code) {
                    Logger.getInstance().info("getGuihuaFindMain result ----onSuccess : " + resultData);
                    try {
                        JSONObject object = new JSONObject(resultData);
                        // Both fields are overwritten on every reply, including the final result
                        // reply. This is what advances the sequence: the submit reply sets an id
                        // and a status, and status replies update the status.
                        planJobId = object.optString("jobId");
                        planJobStatus = object.optString("jobStatus");
                        String paramName = object.optString("paramName");
                        // The result reply is recognised by its paramName, not by jobStatus. Its
                        // value field is JSON text that Gson turns into the FeatureCollection.
                        if("se_Intersect_Statistics".equals(paramName)) {
                            planFound = true;
                            String value = object.optString("value");
                            Gson gson = new Gson();
                            Type type = new TypeToken<FeatureCollection>() {
                            }.getType();
                            FeatureCollection featureCollection = gson.fromJson(value, type);
                            // The layer id and name from startPlanFind are attached so that the
                            // receiver of 100601 knows which query produced the collection.
                            featureCollection.setLayer(planLayer);
                            featureCollection.setLayerName(planLayerName);
                            Message msg = uiHandler.obtainMessage(100601);
                            msg.obj = featureCollection;
                            msg.sendToTarget();
                        }else if("esriJobFailed".equals(planJobStatus)) {
                            FeatureCollection featureCollection = new FeatureCollection();
                            featureCollection.setLayer(planLayer);
                            featureCollection.setLayerName(planLayerName);
                            Message msg =uiHandler.obtainMessage(100601);
                            msg.obj = featureCollection;
                            msg.sendToTarget();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Runs after every reply, even one the try above could not parse. new
                    // Handler() binds to the Looper of the thread running this callback, so that
                    // thread needs one, and the next poll runs there 500 ms later. onFailure and
                    // onException do not reschedule, so an HTTP failure ends the flow.
                    if(planAttempts < 50 && !planFound) {
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollPlanFind();
                            }
                        }, 500L);
                    }
                }
                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    listener.onError(errorMsg);
                }
                @Override
                public void onException(Exception ex) {
                    listener.onError(ex.getMessage());
                }
            }, true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * A second, independent copy of the plan-statistics job state, used only by startPlanFindMain
     * and pollPlanFindMain, so that flow does not share fields with the one above.
     */
    private String planRings2 = "";
    private String planLayerName2  = "";
    private String planLayer2;
    private String planJobId2;
    private String planJobStatus2;
    private boolean planFound2 = false;
    int planAttempts2 = 0;

    /**
     * Starts the second plan-statistics flow with an already formatted ring. rings is stored as is
     * and placed inside [[ ]], so it must be comma-joined [x,y] pairs; a null becomes the text
     * null in the request. The result is sent to uiHandler as message 1006.
     */
    public void startPlanFindMain(String layer, final String layerName, String rings) {
        planLayer2 = layer;
        planLayerName2 = layerName;
        // Clearing the id and status makes the first poll a submit, for the same reason as in
        // startPlanFind.
        planJobId2 = null;
        planJobStatus2 = null;
        planFound2 = false;
        this.planRings2 = rings;
        planAttempts2 = 0;

        Thread run = new Thread(new Runnable() {
            @Override
            public void run() {
                pollPlanFindMain();
            }
        });
        // run() sends the first request on the caller's thread.
        run.run();
    }

    /**
     * Follows the same submit, status and result sequence as pollPlanFind, using the fields
     * suffixed 2. It differs in sending message 1006 to uiHandler, in having no esriJobFailed
     * branch and in not logging the reply.
     */
    public void pollPlanFindMain() {
        planAttempts2++;
        try {
            String test_url = "";
            if(planJobId2 == null) {
                test_url = "GP/GH_statics/GPServer/GH_statics/submitJob";
            }
            if(jobPending(planJobStatus2)) {
                test_url = "GP/GH_statics/GPServer/GH_statics/jobs/"+planJobId2;
            }
            if( "esriJobSucceeded".equals(planJobStatus2)){
                test_url = "GP/GH_statics/GPServer/GH_statics/jobs/"+planJobId2+"/results/se_Intersect_Statistics";
            }

            Logger.getInstance().info("getGuihuaFindMain2 : url: " + test_url + "   "+planRings2);
            String params = "{\"url\":\"##\",\"queryType\":\"GP\",\"queryLayer\":\"shenzhen_aa\",\"method\":\"post\",\"data\":{\"Case_field\":[\"ZONE_NAME\",\"Layer\"],\"法定图则进度\":{\"displayFieldName\":\"\",\"fieldAliases\":{\"OBJECTID_1\":\"OBJECTID_1\",\"OBJECTID\":\"OBJECTID\",\"PRO_NO\":\"PRO_NO\",\"PROJ_ID\":\"PROJ_ID\",\"ZONE_NO\":\"ZONE_NO\",\"ZONE_NAME\":\"ZONE_NAME\",\"SP_STATE\":\"SP_STATE\",\"INSTITUTIO\":\"INSTITUTIO\",\"RATIFIED_C\":\"RATIFIED_C\",\"RATIFIED_D\":\"RATIFIED_D\",\"SIGNATURE_\":\"SIGNATURE_\",\"RATIFIER\":\"RATIFIER\",\"function\":\"function\",\"function_t\":\"function_t\",\"function_g\":\"function_g\",\"function_c\":\"function_c\",\"function_s\":\"function_s\",\"function_m\":\"function_m\",\"function_b\":\"function_b\",\"Shape_Leng\":\"Shape_Leng\",\"Shape_Length\":\"Shape_Length\",\"Shape_Area\":\"Shape_Area\"},\"geometryType\":\"esriGeometryPolygon\",\"spatialReference\":{\"wkid\":4326,\"latestWkid\":4326},\"fields\":[{\"name\":\"OBJECTID\",\"type\":\"esriFieldTypeOID\",\"alias\":\"OBJECTID\"},{\"name\":\"PRO_NO\",\"type\":\"esriFieldTypeString\",\"alias\":\"PRO_NO\",\"length\":20},{\"name\":\"PROJ_ID\",\"type\":\"esriFieldTypeString\",\"alias\":\"PROJ_ID\",\"length\":20},{\"name\":\"ZONE_NO\",\"type\":\"esriFieldTypeString\",\"alias\":\"ZONE_NO\",\"length\":50},{\"name\":\"ZONE_NAME\",\"type\":\"esriFieldTypeString\",\"alias\":\"ZONE_NAME\",\"length\":50},{\"name\":\"SP_STATE\",\"type\":\"esriFieldTypeString\",\"alias\":\"SP_STATE\",\"length\":20},{\"name\":\"INSTITUTIO\",\"type\":\"esriFieldTypeString\",\"alias\":\"INSTITUTIO\",\"length\":30},{\"name\":\"RATIFIED_C\",\"type\":\"esriFieldTypeString\",\"alias\":\"RATIFIED_C\",\"length\":50},{\"name\":\"RATIFIED_D\",\"type\":\"esriFieldTypeString\",\"alias\":\"RATIFIED_D\",\"length\":50},{\"name\":\"SIGNATURE_\",\"type\":\"esriFieldTypeString\",\"alias\":\"SIGNATURE_\",\"length\":30},{\"name\":\"RATIFIER\",\"type\":\"esriFieldTypeString\",\"alias\":\"RATIFIER\",\"length\":10},{\"name\":\"function\",\"type\":\"esriFieldTypeString\",\"alias\":\"function\",\"length\":255},{\"name\":\"function_tg\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_tg\",\"length\":200},{\"name\":\"function_gzfq\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_gzfq\",\"length\":255},{\"name\":\"function_csztgh\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_csztgh\",\"length\":255},{\"name\":\"function_sswgh\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_sswgh\",\"length\":255},{\"name\":\"function_mdfq\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_mdfq\",\"length\":255},{\"name\":\"function_bzfpjbl\",\"type\":\"esriFieldTypeString\",\"alias\":\"function_bzfpjbl\",\"length\":255},{\"name\":\"Shape_Length\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"Shape_Length\"},{\"name\":\"Shape_Area\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"Shape_Area\"}],\"features\":[{\"geometry\":{\"rings\":[["+planRings2+"]],\"_ring\":0,\"spatialReference\":{\"wkid\":4326},\"cache\":{\"_centroid\":{\"x\":114.1007032607274,\"y\":22.656881818947543,\"spatialReference\":{\"wkid\":4326}}}}}],\"exceededTransferLimit\":false},\"规划数据\":\"建设用地管制分区\"},\"services\":[\"results/se_Intersect_Statistics\"],\"name\":\"建设用地管制分区\"}";
            params = params.replace("##",test_url);
            // Same placeholder substitution as in pollPlanFind, driven by planLayer2 with the same
            // shenzhen_csztgh fallback.
            params = params.replace("shenzhen_aa",planLayer2!=null&&!"".equals(planLayer2)?planLayer2:"shenzhen_csztgh");
            params = params.replace("建设用地管制分区",planLayer2!=null&&!"".equals(planLayer2)?layerDisplayName(planLayer2):layerDisplayName("shenzhen_csztgh"));
            params = "{\"data\": "+params+"}";
            JSONObject requestBody = new JSONObject(params);

            String reqUrl = ApiUrls.getBaseUrl() + "/gis/service";
            Logger.getInstance().info("getGuihuaFindMain2 params ----objParant : " + requestBody);
            HttpClient.getInstance().postJson(reqUrl,requestBody, new GsonNetCallback() {
                @Override
                public void onParsed(Object data, String code) {
                    onSuccess((String)data, code);
                }
                @Override
                public void onSuccess(String resultData, String code) {
                    try {
                        JSONObject object = new JSONObject(resultData);
                        planJobId2 = object.optString("jobId");
                        planJobStatus2 = object.optString("jobStatus");
                        String paramName = object.optString("paramName");
                        // paramName se_Intersect_Statistics marks the result reply, and planFound2
                        // then stops the rescheduling below.
                        if("se_Intersect_Statistics".equals(paramName)) {
                            planFound2 = true;
                            String value = object.optString("value");
                            Gson gson = new Gson();
                            Type type = new TypeToken<FeatureCollection>() {
                            }.getType();
                            FeatureCollection featureCollection = gson.fromJson(value, type);
                            featureCollection.setLayer(planLayer2);
                            featureCollection.setLayerName(planLayerName2);
                            Message msg = uiHandler.obtainMessage(1006);
                            msg.obj = featureCollection;
                            msg.sendToTarget();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Reschedules on the callback thread's Looper 500 ms later until 50 requests
                    // have gone out or the result has arrived.
                    if(planAttempts2 < 50 && !planFound2) {
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollPlanFindMain();
                            }
                        }, 500L);
                    }
                }
                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    listener.onError(errorMsg);
                }
                @Override
                public void onException(Exception ex) {
                    listener.onError(ex.getMessage());
                }
            }, true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A GP job that is new, submitted, waiting or executing: its status is asked for again.
     */
    private static boolean jobPending(String status) {
        // A null status, as after a reset, matches none of the four values, because equals on a
        // literal with a null argument returns false. That is why the first poll of each flow
        // keeps the submit URL.
        return "esriJobNew".equals(status) || "esriJobSubmitted".equals(status)
                || "esriJobWaiting".equals(status) || "esriJobExecuting".equals(status);
    }

    /**
     * Maps a layer id to the label written into the GP request. A String switch throws
     * NullPointerException on null, which is why both callers substitute shenzhen_csztgh for a
     * null or empty planLayer first.
     */
    private String layerDisplayName(String layerName) {
        String displayName = "";
        switch (layerName) {
            case "shenzhen_csztgh":
                displayName = "城市总体规划_topoloy";
                break;
            case "shenzhen_csztgh_csfq":
                displayName = "城市组团_合并";
                break;
            case "shenzhen_tdlyztgh":
                displayName = "土地利用总体规划";
                break;
            case "shenzhen_tdlyztgh_kjgz":
                displayName = "建设用地管制分区";
                break;
            // Several ids map to "", like the default, so their requests carry empty label fields.
            case "shenzhen_jzdj_sy":
                displayName = "";
                break;
            case "shenzhen_jzdj_bg":
                displayName = "";
                break;
            case "shenzhen_jzdj_zz":
                displayName = "";
                break;
            case "shenzhen_jzdj_gy":
                displayName = "";
                break;
            case "shenzhen_csgx_sswgh":
                displayName = "区级城市更新十三五规划_1";
                break;
            case "shenzhen_csgx_bzxzfpjbl":
                displayName = "城市更新保障房配建比例2018";
                break;
            case "shenzhen_jsydmdfq":
                displayName = "建设用地密度分区";
                break;
            case "shenzhen_gdjt":
                displayName = "";
                break;
            case "shenzhen_stkzx":
                displayName = "深圳市基本生态控制线2013";
                break;
            case "shenzhen_gyqkx":
                displayName = "工业区块线（正式稿）";
                break;
            case "shenzhen_csgx_jhxm":
                displayName = "深圳市计划项目";
                break;
            case "shenzhen_fz":
                displayName = "法定图则1022";
                break;
            case "shenzhen_czcjcztgh":
                displayName = "";
                break;
            case "shenzhen_czcjcztgh_sl":
                // This case returns the four-character text null, not a null reference, and that
                // text is what reaches the request.
                displayName = "null";
                break;
            default:
                displayName = "";
                break;
        }

        return displayName;
    }

    /********************************************************
     * 要素查看
     ********************************************************/

    public void findPlanAtPoint(final String layer, final Double x, final Double y) {
        // Queries one layer of a map service for features intersecting the point (x, y) and sends
        // the FeatureCollection to uiHandler as message 100201. The body runs on the caller's
        // thread via run().
        Thread find = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // longitude and latitude are bare placeholders in number position, so they
                    // become JSON numbers once replaced.
                    String params = "{\"url\":\"##\",\"queryType\":\"service\",\"queryLayer\":\"shenzhen_aa\",\"method\":\"post\",\"data\":{\"geometry\":{\"x\":longitude,\"y\":latitude,\"spatialReference \":{\"wkid \":4326}},\"geometryType\":\"esriGeometryPoint\",\"outFields\":\"*\",\"inSR\":4326,\"outSR\":4326,\"spatialRelationship\":\"esriSpatialRelIntersects\",\"returnGeometry\":true}}";
                    // The url is <layer>/MapServer/0/query, for example
                    // shenzhen_fz/MapServer/0/query. A null or empty layer falls back to
                    // shenzhen_csztgh.
                    params = params.replace("##",(layer!=null&&!"".equals(layer)?layer:"shenzhen_csztgh")+"/MapServer/0/query");
                    // shenzhen_csztgh_csfq is queried on sublayer 3 instead:
                    // shenzhen_csztgh_csfq/MapServer/0/query becomes
                    // shenzhen_csztgh_csfq/MapServer/3/query.
                    if("shenzhen_csztgh_csfq".equals(layer)){
                        params = params.replace("0/query","3/query");
                    }
                    // queryLayer gets the same layer-or-default value as the url.
                    params = params.replace("shenzhen_aa",layer!=null&&!"".equals(layer)?layer:"shenzhen_csztgh");
                    // x + "" writes the Double's decimal form, so 114.05 becomes 114.05 in the
                    // JSON; a null x becomes the text null, and the parse below then fails.
                    params = params.replace("longitude",x+"");
                    params = params.replace("latitude",y+"");
                    params = "{\"data\": "+params+"}";
                    JSONObject requestBody = new JSONObject(params);

                    String reqUrl = ApiUrls.getBaseUrl() + "/gis/service";
                    Logger.getInstance().info("dataStation  getGuihuaFind Request ----objParant : " + requestBody);
                    Logger.getInstance().info("dataStation  getGuihuaFind Request ----layer : " + layer);
                    HttpClient.getInstance().postJson(reqUrl,requestBody, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object data, String code) {
                            onSuccess((String)data, code);
                        }
                        @Override
                        public void onSuccess(String resultData, String code) {
                            Logger.getInstance().info("dataStation  getGuihuaFind  ----onSuccess : " + resultData);
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<FeatureCollection>() {
                                }.getType();
                                FeatureCollection featureCollection = gson.fromJson(resultData, type);
                                // The layer is set on the parsed collection with the same default
                                // rule used for the request, so the handler sees shenzhen_csztgh
                                // when no layer was given.
                                featureCollection.setLayer(layer!=null&&!"".equals(layer)?layer:"shenzhen_csztgh");
                                Message msg = uiHandler.obtainMessage(100201);
                                msg.obj = featureCollection;
                                msg.sendToTarget();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            listener.onError(errorMsg);
                        }
                        @Override
                        public void onException(Exception ex) {
                            listener.onError(ex.getMessage());
                        }
                    }, true);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        find.run();
    }

    /**
     * Same point query as findPlanAtPoint, with the same url, sublayer and default rules. Only the
     * log text and the message code 100202 differ, which lets the handler tell the two callers
     * apart.
     */
    public void findPlanAtLocation(final String layer, final Double x, final Double y) {
        Thread find = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String params = "{\"url\":\"##\",\"queryType\":\"service\",\"queryLayer\":\"shenzhen_aa\",\"method\":\"post\",\"data\":{\"geometry\":{\"x\":longitude,\"y\":latitude,\"spatialReference \":{\"wkid \":4326}},\"geometryType\":\"esriGeometryPoint\",\"outFields\":\"*\",\"inSR\":4326,\"outSR\":4326,\"spatialRelationship\":\"esriSpatialRelIntersects\",\"returnGeometry\":true}}";
                    params = params.replace("##",(layer!=null&&!"".equals(layer)?layer:"shenzhen_csztgh")+"/MapServer/0/query");
                    if("shenzhen_csztgh_csfq".equals(layer)){
                        params = params.replace("0/query","3/query");
                    }
                    params = params.replace("shenzhen_aa",layer!=null&&!"".equals(layer)?layer:"shenzhen_csztgh");
                    params = params.replace("longitude",x+"");
                    params = params.replace("latitude",y+"");
                    params = "{\"data\": "+params+"}";
                    JSONObject requestBody = new JSONObject(params);

                    String reqUrl = ApiUrls.getBaseUrl() + "/gis/service";
                    Logger.getInstance().info("getGuihuaFindDian Request ----objParant : " + requestBody);
                    Logger.getInstance().info("getGuihuaFindDian Request ----layer : " + layer);
                    HttpClient.getInstance().postJson(reqUrl,requestBody, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object data, String code) {
                            onSuccess((String)data, code);
                        }
                        @Override
                        public void onSuccess(String resultData, String code) {
                            Logger.getInstance().info("getGuihuaFindDian  ----onSuccess : " + resultData);
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<FeatureCollection>() {
                                }.getType();
                                FeatureCollection featureCollection = gson.fromJson(resultData, type);
                                featureCollection.setLayer(layer!=null&&!"".equals(layer)?layer:"shenzhen_csztgh");
                                Message msg = uiHandler.obtainMessage(100202);
                                msg.obj = featureCollection;
                                msg.sendToTarget();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            listener.onError(errorMsg);
                        }
                        @Override
                        public void onException(Exception ex) {
                            listener.onError(ex.getMessage());
                        }
                    }, true);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        find.run();
    }

    /**
     * Finds the shenzhen_region features containing a point given as "x,y" text and posts the
     * FeatureCollection to uiHandler as message 1001.
     */
    public void findRegionAtCenter(final String centerPoint) {
        Thread find = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.getInstance().info("getZongHeFindMain1 params ----centerPoint : " + centerPoint);

                    // centerPoint must contain a comma: "114.05,22.55" gives zb[0] 114.05 and
                    // zb[1] 22.55. Without a comma, zb has one element, zb[1] throws, and the
                    // catch at the end prints the error without sending anything.
                    String[] zb = centerPoint.split(",");
                    // This template already holds the data envelope. The coordinates are inserted
                    // as raw text in number position, so they must be numeric or the JSONObject
                    // parse below fails.
                    String params = "{\"data\":{\"url\":\"shenzhen_region\\/MapServer\\/0\\/query\",\"queryLayer\":\"shenzhen_region\",\"queryType\":\"service\",\"method\":\"post\",\"data\":{\"geometry\":{\"x\":longitude,\"y\":latitude,\"spatialReference \":{\"wkid \":4326}},\"geometryType\":\"esriGeometryPoint\",\"outFields\":\"*\",\"outSpatialReference\":{\"wkid\":4326},\"spatialRelationship\":\"esriSpatialRelIntersects\",\"returnGeometry\":\"1\"}}}";
                    params = params.replace("longitude",zb[0]);
                    params = params.replace("latitude",zb[1]);
                    JSONObject requestBody = new JSONObject(params);

                    String reqUrl = ApiUrls.getBaseUrl() + "/gis/service";
                    Logger.getInstance().info("getZongHeFindMain1 params ----objParant : " + requestBody);

                    HttpClient.getInstance().postJson(reqUrl,requestBody, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object data, String code) {
                            onSuccess((String)data, code);
                        }
                        @Override
                        public void onSuccess(String resultData, String code) {
                            Logger.getInstance().info("getZongHeFindMain1 result ----onSuccess : " + resultData);
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<FeatureCollection>() {
                                }.getType();
                                FeatureCollection featureCollection = gson.fromJson(resultData, type);
                                Message msg = uiHandler.obtainMessage(1001);
                                msg.obj = featureCollection;
                                msg.sendToTarget();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            listener.onError(errorMsg);
                        }
                        @Override
                        public void onException(Exception ex) {
                            listener.onError(ex.getMessage());
                        }
                    }, true);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        find.run();
    }


    /**
     * State of the first cadastral-statistics GP flow: ring text, job id, status, found flag and
     * attempt count. startZongHeFind resets them, and pollZongHeFind advances them.
     */
    private String zongHeRings1 = "";
    private String pendingText1 = "";
    private String zongHeLayer1;
    private String zongHeJobId1;
    private String zongHeJobStatus1;
    private boolean zongHeFound1 = false;
    int zongHeAttempts1 = 0;

    /**
     * Starts the DJ_statics GP flow for one polygon. point is not a single coordinate but ring
     * text placed inside rings:[[...]], such as [x1,y1],[x2,y2],[x3,y3]. The named result, as raw
     * JSON text, goes to uiHandler as message 1002.
     */
    public void startZongHeFind(String point) {
        // Clearing the id and status makes the first poll a submit.
        zongHeJobId1 = null;
        zongHeJobStatus1 = null;
        zongHeFound1 = false;
        zongHeRings1 = point;
        zongHeAttempts1 = 0;

        Thread run = new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.getInstance().info("getZongHeFindMain2 : layer " + zongHeLayer1 + "   point: " + zongHeRings1);
                pollZongHeFind();
            }
        });
        // run() sends the first request on the caller's thread; later polls run on the Looper
        // thread of the reply callback.
        run.run();
    }

    /**
     * Follows the same submit, status and result sequence as pollPlanFind, against the DJ_statics
     * GP service. Only the result URL is encoded, because it ends in a non-ASCII result name.
     */
    public void pollZongHeFind() {
        zongHeAttempts1++;
        try {
            String test_url = "";
            if(zongHeJobId1 == null) {
                test_url = "GP/DJ_statics/GPServer/DJ_statics/submitJob";
            }
            if(jobPending(zongHeJobStatus1)) {
                test_url = "GP/DJ_statics/GPServer/DJ_statics/jobs/"+zongHeJobId1;
            }
            if( "esriJobSucceeded".equals(zongHeJobStatus1)){
                test_url = "GP/DJ_statics/GPServer/DJ_statics/jobs/"+ zongHeJobId1+"/results/深圳市地籍信息_Intersect_Statistics";
                // URLEncoder encodes the whole path, so the slashes become %2F as well as the
                // result name being percent-encoded. The submit and status URLs are sent
                // unencoded.
                test_url= URLEncoder.encode(test_url, "utf-8");
            }

            Logger.getInstance().info("getZongHeFindMain2 : url: " + test_url);
            // The services list names two results. This flow fetches the first, and
            // pollZongHeFindMain, with its own job, fetches the second.
            String params = "{\"url\":\"##\",\"queryType\":\"GP\",\"queryLayer\":\"jbxx\",\"method\":\"post\",\"data\":{\"法则\":{\"displayFieldName\":\"\",\"geometryType\":\"esriGeometryPolygon\",\"spatialReference\":{\"wkid\":4326,\"latestWkid\":4326},\"fields\":[{\"name\":\"OBJECTID\",\"type\":\"esriFieldTypeOID\",\"alias\":\"OBJECTID\"},{\"name\":\"name\",\"type\":\"esriFieldTypeString\",\"alias\":\"name\",\"length\":10},{\"name\":\"SHAPE_Length\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"SHAPE_Length\"},{\"name\":\"SHAPE_Area\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"SHAPE_Area\"}],\"features\":[{\"geometry\":{\"rings\":[["+zongHeRings1+"]],\"_ring\":0,\"spatialReference\":{\"wkid\":4326},\"cache\":{\"_extent\":{\"xmin\":114.01105853881836,\"ymin\":22.657744861221314,\"xmax\":114.0134081539154,\"ymax\":22.659772611236573,\"spatialReference\":{\"wkid\":4326}},\"_partwise\":\"\",\"_centroid\":{\"x\":114.01233340738214,\"y\":22.65860314012794,\"spatialReference\":{\"wkid\":4326}}}}}],\"exceededTransferLimit\":false},\"Case_field\":[\"name\",\"mainname\",\"own_type\"]},\"services\":[\"results/深圳市地籍信息_Intersect_Statistics\",\"results/se_Intersect_Statistics1\"],\"name\":\"城市总体规划_topoloy\"}";
            params = params.replace("##",test_url);
            params = "{\"data\": "+params+"}";
            JSONObject requestBody = new JSONObject(params);

            String reqUrl = ApiUrls.getBaseUrl() + "/gis/service";
            HttpClient.getInstance().postJson(reqUrl,requestBody, new GsonNetCallback() {
                @Override
                public void onParsed(Object data, String code) {
                    onSuccess((String)data, code);
                }
                @Override
                public void onSuccess(String resultData, String code) {
                    Logger.getInstance().info("getZongHeFindMain2 result ----onSuccess : " + resultData);
                    try {
                        JSONObject object = new JSONObject(resultData);
                        // optString stores "" rather than null when the reply lacks a jobId, so
                        // the submit URL is not chosen again.
                        zongHeJobId1 = object.optString("jobId");
                        zongHeJobStatus1 = object.optString("jobStatus");
                        String paramName = object.optString("paramName");
                        Logger.getInstance().info("getZongHeFindMain2 result ----paramName : " + paramName);
                        // The value text is forwarded without parsing, unlike the other GP flows,
                        // which build a FeatureCollection.
                        if("深圳市地籍信息_Intersect_Statistics".equals(paramName)) {
                            zongHeFound1 = true;
                            String value = object.optString("value");
                            Message msg = uiHandler.obtainMessage(1002);
                            msg.obj = value;
                            msg.sendToTarget();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Same 500 ms, 50-request rescheduling as the plan flows, on the Looper of the
                    // callback thread.
                    if(zongHeAttempts1 < 50 && !zongHeFound1) {
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollZongHeFind();
                            }
                        }, 500L);
                    }
                }
                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    listener.onError(errorMsg);
                }
                @Override
                public void onException(Exception ex) {
                    listener.onError(ex.getMessage());
                }
            }, true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The second cadastral-statistics flow, with its own fields. It submits its own DJ_statics job
     * and reads the se_Intersect_Statistics1 result.
     */
    private String zongHeRings2 = "";
    private String pendingText2 = "";
    private String zongHeLayer2;
    private String zongHeJobId2;
    private String zongHeJobStatus2;
    private boolean zongHeFound2 = false;
    int zongHeAttempts2 = 0;

    /**
     * Starts the second flow; as in startZongHeFind, point is ring text for rings:[[...]]. The
     * result is parsed into a FeatureCollection and sent to uiHandler as message 1003.
     */
    public void startZongHeFindMain(String point) {
        zongHeJobId2 = null;
        zongHeJobStatus2 = null;
        zongHeFound2 = false;
        zongHeRings2 = point;
        zongHeAttempts2 = 0;
        Thread run = new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.getInstance().info("getZongHeFindMain3 : layer " + zongHeLayer2 + "   point: " + zongHeRings2);
                pollZongHeFindMain();
            }
        });
        run.run();
    }

    public void pollZongHeFindMain() {
        zongHeAttempts2++;
        try {
            String test_url = "";
            if(zongHeJobId2 == null) {
                test_url = "GP/DJ_statics/GPServer/DJ_statics/submitJob";
            }
            if(jobPending(zongHeJobStatus2)) {
                test_url = "GP/DJ_statics/GPServer/DJ_statics/jobs/"+ zongHeJobId2;
            }
            if( "esriJobSucceeded".equals(zongHeJobStatus2)){
                test_url = "GP/DJ_statics/GPServer/DJ_statics/jobs/"+ zongHeJobId2+"/results/se_Intersect_Statistics1";
                // The whole path is encoded here too, so the slashes reach the request as %2F.
                test_url= URLEncoder.encode(test_url, "utf-8");
            }

            Logger.getInstance().info("getZongHeFindMain3 : url: " + test_url);

            String params = "{\"url\":\"##\",\"queryType\":\"GP\",\"queryLayer\":\"jbxx\",\"method\":\"post\",\"data\":{\"法则\":{\"displayFieldName\":\"\",\"geometryType\":\"esriGeometryPolygon\",\"spatialReference\":{\"wkid\":4326,\"latestWkid\":4326},\"fields\":[{\"name\":\"OBJECTID\",\"type\":\"esriFieldTypeOID\",\"alias\":\"OBJECTID\"},{\"name\":\"name\",\"type\":\"esriFieldTypeString\",\"alias\":\"name\",\"length\":10},{\"name\":\"SHAPE_Length\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"SHAPE_Length\"},{\"name\":\"SHAPE_Area\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"SHAPE_Area\"}],\"features\":[{\"geometry\":{\"rings\":[["+zongHeRings2+"]],\"_ring\":0,\"spatialReference\":{\"wkid\":4326},\"cache\":{\"_extent\":{\"xmin\":114.01105853881836,\"ymin\":22.657744861221314,\"xmax\":114.0134081539154,\"ymax\":22.659772611236573,\"spatialReference\":{\"wkid\":4326}},\"_partwise\":\"\",\"_centroid\":{\"x\":114.01233340738214,\"y\":22.65860314012794,\"spatialReference\":{\"wkid\":4326}}}}}],\"exceededTransferLimit\":false},\"Case_field\":[\"name\",\"mainname\",\"own_type\"]},\"services\":[\"results/深圳市地籍信息_Intersect_Statistics\",\"results/se_Intersect_Statistics1\"],\"name\":\"城市总体规划_topoloy\"}";
            params = params.replace("##",test_url);
            params = "{\"data\": "+params+"}";
            JSONObject requestBody = new JSONObject(params);

            String reqUrl = ApiUrls.getBaseUrl() + "/gis/service";
            Logger.getInstance().info("getZongHeFindMain3 params ----objParant : " + requestBody);

            HttpClient.getInstance().postJson(reqUrl,requestBody, new GsonNetCallback() {
                @Override
                public void onParsed(Object data, String code) {
                    onSuccess((String)data, code);
                }
                @Override
                public void onSuccess(String resultData, String code) {
                    Logger.getInstance().info("getZongHeFindMain3 result ----onSuccess : " + resultData);
                    try {
                        JSONObject object = new JSONObject(resultData);
                        zongHeJobId2 = object.optString("jobId");
                        zongHeJobStatus2 = object.optString("jobStatus");
                        String paramName = object.optString("paramName");
                        // The reply is recognised by paramName se_Intersect_Statistics1, the
                        // second entry in the services list.
                        if("se_Intersect_Statistics1".equals(paramName)) {
                            zongHeFound2 = true;
                            String value = object.optString("value");
                            Gson gson = new Gson();
                            Type type = new TypeToken<FeatureCollection>() {
                            }.getType();
                            FeatureCollection featureCollection = gson.fromJson(value, type);
                            Message msg = uiHandler.obtainMessage(1003);
                            msg.obj = featureCollection;
                            msg.sendToTarget();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if(zongHeAttempts2 < 50 && !zongHeFound2) {
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollZongHeFindMain();
                            }
                        }, 500L);
                    }
                }
                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    listener.onError(errorMsg);
                }
                @Override
                public void onException(Exception ex) {
                    listener.onError(ex.getMessage());
                }
            }, true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Runs an identify on the shenzhen map service over all layers with tolerance 0, using point
     * as polygon ring text inside rings:[[...]]. The IdentifyResult list goes to listHandler as
     * message 1004.
     */
    public void identifyZongHeAt(String point) {
        Thread find = new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.getInstance().info("getZongHeFindMain4  point: " + point);
                try {
                    // The extent values under cache and mapExtent are fixed and do not follow the
                    // ring.
                    String params="{\"url\":\"shenzhen/MapServer/identify\",\"queryType\":\"service\",\"queryLayer\":\"shenzhen\",\"method\":\"post\",\"data\":{\"tolerance\":0,\"layers\":\"all\",\"geometry\":{\"rings\":[["+point+"]],\"_ring\":0,\"spatialReference\":{\"wkid\":4326},\"cache\":{\"_extent\":{\"xmin\":114.00880548324585,\"ymin\":22.655910230255127,\"xmax\":114.01305410232544,\"ymax\":22.65884993133545,\"spatialReference\":{\"wkid\":4326}},\"_partwise\":null}},\"geometryType\":\"esriGeometryPolygon\",\"imageDisplay\":\"96\",\"mapExtent\":{\"xmin\":114.00228235092163,\"ymin\":22.64764902648926,\"xmax\":114.02301046218872,\"ymax\":22.66704676208496,\"spatialReference\":{\"wkid\":4326},\"cache\":{\"_parts\":[{\"extent\":{\"xmin\":114.00228235092163,\"ymin\":22.64764902648926,\"xmax\":114.02301046218872,\"ymax\":22.66704676208496,\"spatialReference\":{\"wkid\":4326}},\"frameIds\":[0]}]}},\"returnGeometry\":true}}";
                    params = "{\"data\": "+params+"}";
                    JSONObject requestBody = new JSONObject(params);

                    String reqUrl = ApiUrls.getBaseUrl() + "/gis/service";
                    Logger.getInstance().info("getZongHeFindMain4 params ----objParant : " + requestBody);
                    HttpClient.getInstance().postJson(reqUrl,requestBody, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object data, String code) {
                            onSuccess((String)data, code);
                        }
                        @Override
                        public void onSuccess(String resultData, String code) {
                            Logger.getInstance().info("getZongHeFindMain4 result ----onSuccess : " + resultData);
                            try {
                                JSONObject object = new JSONObject(resultData);
                                String tiqu = object.optString("results");
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<IdentifyResult>>() {
                                }.getType();
                                List<IdentifyResult> list = gson.fromJson(tiqu, type);
                                // An empty or missing results list sends no message at all, so the
                                // receiver gets nothing rather than an empty list.
                                if(list!=null&&list.size()>0) {
                                    Message msg = listHandler.obtainMessage(1004);
                                    msg.obj = list;
                                    msg.sendToTarget();
                                }
                            }catch (Exception e){
                                Logger.getInstance().info("getZongHeFindMain4 result ----e1 : " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            Logger.getInstance().info("getZongHeFindMain4 result ----errorMsg : " + errorMsg);
                            listener.onError(errorMsg);
                        }
                        @Override
                        public void onException(Exception ex) {
                            Logger.getInstance().info("getZongHeFindMain4 result ----e.getMessage() : " +ex.getMessage());
                            listener.onError(ex.getMessage());
                        }
                    }, true);
                }catch (Exception e1){
                    Logger.getInstance().info("getZongHeFindMain4 result ----2 e1.getMessage() : " +e1.getMessage());
                    e1.printStackTrace();
                }
            }
        });
        find.run();
    }

    /**
     * State of the POI GP flow: job id, status, found flag and attempt count. startPoiFind resets
     * them, and pollPoiFind advances them.
     */
    private String poiPoint = "";
    private String pendingText3 = "";
    private String poiJobId;
    private String poiJobStatus;
    private boolean poiFound = false;
    private String poiLayer;
    int poiAttempts = 0;

    /**
     * Starts the POI GP flow. Only points reaches the request, as the "x,y" text that pollPoiFind
     * splits; point is stored in poiPoint, which appears in the log line. The ids found are sent
     * to listHandler as message 1005 with arg1 1.
     */
    public void startPoiFind(String point,final String points) {
        poiJobId = null;
        poiJobStatus = null;
        poiFound = false;
        poiPoint = point;
        poiAttempts = 0;

        Thread run = new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.getInstance().info("getZongHeFindMain5 : layer " + poiLayer + "   point: " + poiPoint);
                pollPoiFind(points);
            }
        });
        // run() sends the first request on the caller's thread; later polls run on the Looper
        // thread of the reply callback.
        run.run();
    }

    /**
     * Follows the same submit, status and result sequence as the other GP flows, against the POI
     * service. Here the request is assembled with JSONObject.put rather than text replacement.
     */
    public void pollPoiFind(final String point) {
        poiAttempts++;
        try {
            String test_url = "";
            if(poiJobId == null) {
                test_url = "GP/POI/GPServer/POI/submitJob";
            }
            if(jobPending(poiJobStatus)) {
                test_url = "GP/POI/GPServer/POI/jobs/"+poiJobId;
            }
            if( "esriJobSucceeded".equals(poiJobStatus)){
                test_url = "GP/POI/GPServer/POI/jobs/"+poiJobId+"/results/对应关系表";
                // As in the cadastral flows, only the result URL is encoded, slashes included.
                test_url= URLEncoder.encode(test_url, "utf-8");
            }

            JSONObject serviceRequest = new JSONObject();
            serviceRequest.put("url",test_url);
            serviceRequest.put("queryType","GP");
            serviceRequest.put("queryLayer","zbxx");
            serviceRequest.put("method","post");
            Logger.getInstance().info("getZongHeFindMain5 : url: " + test_url);

            // point must be "x,y". Without a comma, zb[1] throws, the catch at the end prints the
            // error and no retry is scheduled, so the flow stops.
            String[] zb = point.split(",");
            // x and y are written as quoted strings inside the point geometry, so the GP service
            // receives text coordinates. The geometry states wkid 4326, while the feature set
            // header states 4526.
            String params = "{\"目标\":{\"displayFieldName\":\"\",\"geometryType\":\"esriGeometryPoint\",\"spatialReference\":{\"wkid\":4526,\"latestWkid\":4526},\"fields\":[{\"name\":\"OBJECTID\",\"type\":\"esriFieldTypeOID\",\"alias\":\"OBJECTID\"},{\"name\":\"ZONE_NAME\",\"type\":\"esriFieldTypeString\",\"alias\":\"ZONE_NAME\",\"length\":50},{\"name\":\"BLDG_USAGE\",\"type\":\"esriFieldTypeString\",\"alias\":\"BLDG_USAGE\",\"length\":20},{\"name\":\"FREQUENCY\",\"type\":\"esriFieldTypeInteger\",\"alias\":\"FREQUENCY\"},{\"name\":\"SUM_F_AREA\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"SUM_F_AREA\"},{\"name\":\"MEAN_UP_BLDG_FL\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"MEAN_UP_BLDG_FL\"},{\"name\":\"x\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"x\"},{\"name\":\"y\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"y\"},{\"name\":\"NEAR_FID\",\"type\":\"esriFieldTypeInteger\",\"alias\":\"NEAR_FID\"},{\"name\":\"NEAR_DIST\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"NEAR_DIST\"},{\"name\":\"NEAR_X\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"NEAR_X\"},{\"name\":\"NEAR_Y\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"NEAR_Y\"},{\"name\":\"NEAR_ANGLE\",\"type\":\"esriFieldTypeDouble\",\"alias\":\"NEAR_ANGLE\"},{\"name\":\"NEAR_FC\",\"type\":\"esriFieldTypeString\",\"alias\":\"NEAR_FC\",\"length\":255}],\"features\":[{\"geometry\":{\"x\":\""+zb[0]+"\",\"y\":\""+zb[1]+"\",\"spatialReference\":{\"wkid\":4326}}}],\"exceededTransferLimit\":false}}";
            JSONObject data = new JSONObject(params);
            serviceRequest.put("data",data);
            // services is a plain string here, where the other GP templates use an array.
            serviceRequest.put("services","Results/对应关系表");


            JSONObject obj = new JSONObject();
            obj.put("data",serviceRequest);
            String reqUrl = ApiUrls.getBaseUrl() + "/gis/service";
            Logger.getInstance().info("getZongHeFindMain5 params ----objParant : " + obj);
            HttpClient.getInstance().postJson(reqUrl,obj, new GsonNetCallback() {
                @Override
                public void onParsed(Object data, String code) {
                    onSuccess((String)data, code);
                }
                @Override
                public void onSuccess(String resultData, String code) {
                    Logger.getInstance().info("getZongHeFindMain5 result ----onSuccess : " + resultData);
                    try {
                        JSONObject object = new JSONObject(resultData);
                        poiJobId = object.optString("jobId");
                        poiJobStatus = object.optString("jobStatus");
                        String paramName = object.optString("paramName");
                        Logger.getInstance().info("getZongHeFindMain5 result ----paramName : " + paramName);
                        if("对应关系表".equals(paramName)) {
                            poiFound = true;
                            String value = object.optString("value");
                            JSONObject features = new JSONObject(value);
                            String fts = features.optString("features");
                            // The text is trimmed before parsing; an empty features array leaves
                            // ids empty.
                            JSONArray array = new JSONArray(fts.trim());
                            String ids = "";
                            // Each feature's attributes object is kept as JSON text, and the texts
                            // are joined with commas, for example {"id":1},{"id":2}. fetchPoiInfo
                            // wraps such a string in brackets and parses it as a JSON array.
                            for(int i = 0;i < array.length();i++){
                                JSONObject order = array.getJSONObject(i);
                                if(i==(array.length()-1)) {
                                    ids = ids + order.optString("attributes");
                                }else {
                                    ids = ids + order.optString("attributes") + ",";
                                }
                            }
                            Message msg = listHandler.obtainMessage(1005);
                            // arg1 1 marks an id string. fetchPoiInfo and fetchPoiInfoSync use the
                            // same code 1005 with arg1 2 and a Nearby.
                            msg.arg1 = 1;
                            msg.obj = ids;
                            msg.sendToTarget();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if(poiAttempts < 50 && !poiFound) {
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pollPoiFind(point);
                            }
                        }, 500L);
                    }
                }
                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    listener.onError(errorMsg);
                }
                @Override
                public void onException(Exception ex) {
                    listener.onError(ex.getMessage());
                }
            }, true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Posts the ids from pollPoiFind to /poi/get as a JSON array under zbxx and sends the parsed
     * Nearby to listHandler as message 1005 with arg1 2.
     */
    public void fetchPoiInfo(final String ids) {
        Thread find = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    // Spaces are removed everywhere, including inside string values, and the text
                    // is wrapped in brackets: {"id":1}, {"id":2} becomes [{"id":1},{"id":2}], and
                    // an empty ids gives [].
                    String idsJson = "[" + ids.replace(" ","") +"]";
                    String reqUrl = ApiUrls.getBaseUrl()+"/poi/get";
                    // new JSONArray throws on text that is not a valid array, and the catch below
                    // then prints the error with no request sent.
                    obj.put("zbxx",new JSONArray(idsJson.trim()));
                    Logger.getInstance().info("getZongHeFindMain5 Request_3 ----obj : " + obj);
                    Logger.getInstance().info("getZongHeFindMain5 Request_3 ----reqUrl : " + reqUrl);


                    HttpClient.getInstance().postJson(reqUrl,obj, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object data, String code) {
                            onSuccess((String)data, code);
                        }
                        @Override
                        public void onSuccess(String result, String msg) {
                            try {
                                Logger.getInstance().info("getZongHeFindMain5 Request_3 ----onSuccess : " + result);
                                Gson gson = new Gson();
                                Type type = new TypeToken<Nearby>() {
                                }.getType();
                                Nearby nearby = gson.fromJson(result, type);
                                Message msgs = listHandler.obtainMessage(1005);
                                msgs.arg1 = 2;
                                msgs.obj = nearby;
                                msgs.sendToTarget();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            Logger.getInstance().info("getZongHeFindMain5 Request_3 ----errorCode : " + errorCode + "  errorMsg: " + errorMsg);
                            listener.onError(errorMsg);
                        }
                        @Override
                        public void onException(Exception ex) {
                            listener.onError(ex.getMessage());
                        }
                    }, true);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        find.run();
    }

    /**
     * Sends the same request as fetchPoiInfo, but through RequestManager.execute, which returns a
     * ResponseBean to this thread. It runs on a new thread started with start(), the only method
     * here whose body leaves the caller's thread.
     */
    public void fetchPoiInfoSync(final String ids) {
        Thread find = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    String idsJson = "[" + ids.replace(" ","") +"]";
                    String reqUrl = ApiUrls.getBaseUrl()+"/poi/get";
                    obj.put("zbxx",new JSONArray(idsJson.trim()));
                    Logger.getInstance().info("getZongHeFindMain5 Request_3 ----obj : " + obj);
                    Logger.getInstance().info("getZongHeFindMain5 Request_3 ----reqUrl : " + reqUrl);


                    // The empty anonymous subclass records ResponseBean<Nearby> as its generic
                    // superclass, which stays readable at runtime, unlike a plain new
                    // ResponseBean<Nearby>().
                    ResponseBean<Nearby> bean = RequestManager.getInstance().execute(reqUrl, obj, new ResponseBean<Nearby>(){}, true);
                    // A null bean, or one without a status, is reported through onError, whose
                    // message may be null. This check does not return, so a bean with a value is
                    // still delivered below.
                    if(bean==null || !bean.hasStatus()){
                        String errorCode = bean == null ? null : bean.getStatus();
                        String errorMsg = bean == null ? null : bean.getMessage();
                        Logger.getInstance().info("getZongHeFindMain5 Request_3 ----errorCode : " + errorCode + "  errorMsg: " + errorMsg);
                        listener.onError(errorMsg);
                    }
                    // Delivery depends only on a non-null value, independent of the status check
                    // above.
                    if(bean!=null && bean.getValue()!=null){

                        Nearby nearby = bean.getValue();
                        Message msgs = listHandler.obtainMessage(1005);
                        msgs.arg1 = 2;
                        msgs.obj = nearby;
                        msgs.sendToTarget();

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // start() runs the body on the new thread, so execute, which returns its result directly,
        // runs off the caller's thread.
        find.start();
    }



    /**
     * First step of the area-measurement chain: projects the drawn ring from wkid 4326 to wkid
     * 4526 and passes the projected ring to simplifyPolygon. simplifyPolygon passes its result to
     * measurePolygon, whose area text reaches listHandler as message 1002.
     */
    public void projectPolygon(final List<Point> points) {
        Thread find = new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds the same [x,y],[x,y] text as queryLayerIntersect, for example
                // [114.0,22.5],[114.1,22.6].
                String pointLine = "";
                for(int i = 0;i < points.size();i++){
                    Point p = points.get(i);
                    if(i+1 == points.size()) {
                        pointLine = pointLine + "[" + p.getX() + "," + p.getY() + "]";
                    }else {
                        pointLine = pointLine + "[" + p.getX() + "," + p.getY() + "],";
                    }
                }
                Logger.getInstance().info("getPolygon  pointLine : " + pointLine);
                try {
                     String params="{\"url\":\"Utilities/Geometry/GeometryServer/project\",\"queryType\":\"service\",\"queryLayer\":\"Utilities\",\"method\":\"post\",\"data\":{\"Geometries\":{\"geometryType\":\"esriGeometryPolygon\",\"geometries\":[{\"rings\":[["+pointLine+"]],\"spatialReference\":{\"wkid\":4326}}]},\"inSR\":4326,\"outSR\":4526},\"isStatistics\":false}";

                    params = "{\"data\": "+params+"}";
                    JSONObject requestBody = new JSONObject(params);

                    String reqUrl = ApiUrls.getBaseUrl() + "/gis/service";
                    Logger.getInstance().info("getPolygon params ----objParant : " + requestBody);
                    HttpClient.getInstance().postJson(reqUrl,requestBody, new GsonNetCallback() {
                        @Override
                        public void onParsed(Object data, String code) {
                            onSuccess((String)data, code);
                        }
                        @Override
                        public void onSuccess(String resultData, String code) {
                            Logger.getInstance().info("getPolygon result ----onSuccess : " + resultData);
                            try {
                                JSONObject object = new JSONObject(resultData);
                                String rings = object.optString("geometries");
                                JSONArray arr = new JSONArray(rings);
                                // The first projected geometry's rings lose spaces and outer
                                // brackets, turning [[[5,6],[7,8]]] into [5,6],[7,8] for the
                                // simplify template.
                                rings = arr.getJSONObject(0).optString("rings");
                                rings = rings.replace(" ","").replace("[[","").replace("]]","");
                                Logger.getInstance().info("getShenzhenGdjt1 result ----rings : " + rings);
                                // simplifyPolygon runs inside this callback, so each step starts
                                // only after the previous reply has arrived.
                                simplifyPolygon(rings);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(String errorCode, String errorMsg) {
                            listener.onError(errorMsg);
                        }
                        @Override
                        public void onException(Exception ex) {
                            listener.onError(ex.getMessage());
                        }
                    }, true);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        find.run();
    }





    /**
     * Simplifies a single ring in 4526, the system projectPolygon projected it to.
     */
    public void simplifyPolygon(final String pointLine) {
        Logger.getInstance().info("getPolygon2  pointLine : " + pointLine);
        try {

            // The simplify request states sr 4526 and gives no spatial reference on the geometry
            // itself, matching the projected ring it receives.
            String params="{\"url\":\"Utilities/Geometry/GeometryServer/simplify\",\"queryType\":\"service\",\"queryLayer\":\"Utilities\",\"method\":\"post\",\"data\":{\"Geometries\":{\"geometryType\":\"esriGeometryPolygon\",\"geometries\":[{\"rings\":[["+pointLine+"]]}]},\"sr\":4526},\"isStatistics\":false}";

            params = "{\"data\": "+params+"}";
            JSONObject requestBody = new JSONObject(params);

            String reqUrl = ApiUrls.getBaseUrl() + "/gis/service";
            Logger.getInstance().info("getPolygon2 params ----objParant : " + requestBody);
            HttpClient.getInstance().postJson(reqUrl,requestBody, new GsonNetCallback() {
                @Override
                public void onParsed(Object data, String code) {
                    onSuccess((String)data, code);
                }
                @Override
                public void onSuccess(String resultData, String code) {
                    Logger.getInstance().info("getPolygon2 result ----onSuccess : " + resultData);
                    try {
                        JSONObject object = new JSONObject(resultData);
                        // A reply without geometries throws at new JSONArray(""), and
                        // measurePolygon is then not called.
                        String rings = object.optString("geometries");
                        JSONArray arr = new JSONArray(rings);
                        rings = arr.getJSONObject(0).optString("rings");
                        rings = rings.replace(" ","").replace("[[","").replace("]]","");

                        measurePolygon(rings);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    listener.onError(errorMsg);
                }
                @Override
                public void onException(Exception ex) {
                    listener.onError(ex.getMessage());
                }
            }, true);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Requests the area and length of one ring in wkid 4526, with areas in esriSquareMeters and
     * the preserveshape calculation, and posts the area text to listHandler as message 1002.
     */
    public void measurePolygon(String points) {
        Logger.getInstance().info("getPolygon3  pointLine : " + points);
        try {
            String params="{\"url\":\"Utilities/Geometry/GeometryServer/areasAndLengths\",\"queryType\":\"service\",\"queryLayer\":\"Utilities\",\"method\":\"post\",\"data\":{\"sr\":4526,\"lengthUnit\":\"9001\",\"areaUnit\":{\"areaunit\":\"esriSquareMeters\"},\"polygons\":[{\"rings\":[["+points+"]]}],\"calculationtype\":\"preserveshape\"},\"isStatistics\":false}";

            params = "{\"data\": "+params+"}";
            JSONObject requestBody = new JSONObject(params);

            String reqUrl = ApiUrls.getBaseUrl() + "/gis/service";
            Logger.getInstance().info("getPolygon3 params ----objParant : " + requestBody);
            HttpClient.getInstance().postJson(reqUrl,requestBody, new GsonNetCallback() {
                @Override
                public void onParsed(Object data, String code) {
                    onSuccess((String)data, code);
                }
                @Override
                public void onSuccess(String resultData, String code) {
                    Logger.getInstance().info("getPolygon3 result ----onSuccess : " + resultData);
                    try {
                        JSONObject object = new JSONObject(resultData);
                        String areas = object.optString("areas");
                        // Brackets are stripped from the areas array text, so [1234.5] becomes
                        // 1234.5; several polygons would give comma-joined values.
                        areas = areas.replace("[","").replace("]","");
                        String lengths = object.optString("lengths");
                        lengths = lengths.replace("[","").replace("]","");
                        // The message is sent before the parseDouble below, so the handler gets
                        // the area text even when that parse throws, for example for an empty
                        // areas field.
                        Message msgs = listHandler.obtainMessage(1002);
                        msgs.obj = areas;
                        msgs.sendToTarget();

                        // The parsed value is only used in the log line.
                        Double mj = Double.parseDouble(areas);
                        Logger.getInstance().info("getPolygon3  ----areas : " + mj +"    lengths : " + lengths);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    listener.onError(errorMsg);
                }
                @Override
                public void onException(Exception ex) {
                    listener.onError(ex.getMessage());
                }
            }, true);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
