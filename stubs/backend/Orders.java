// Stand-in for the app's backend: VIP packages, orders and their payment, and each account's query history.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Orders go 10 (unpaid) → 21 (done) when /order/query finds them paid, which only a test's own
 * markPaid makes them; 40 is cancelled. Nothing in the app writes query history: addQueryHistory does.
 */
public class Orders {
    private static final long DAY = 24 * 60 * 60;
    private final BackendServer server;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, String[]> functions = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> owners = new LinkedHashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Map<String, List<JsonObject>> history = new LinkedHashMap<>();
    private int lastOrderId = 5000;
    private int lastQueryId = 100;

    Orders(BackendServer server) {
        this.server = server;
        product("1", "星图包月VIP（深圳）", "30", "30", "规划查询", "地块查询", "坐标查询");
        product("2", "星图包年VIP（深圳）", "298", "365", "规划查询", "地块查询", "坐标查询", "综合查询", "三证查询", "建筑查询");

        String host = BackendServer.BACKEND_HOST;
        server.route(host, "/package/list", r -> {
            user(r);
            JsonArray list = new JsonArray();
            for (JsonObject p : products.values()) {
                list.add(plain(p));
            }
            return list;
        });
        server.route(host, "/package/get_package_functions", r -> {
            user(r);
            String[] names = functions.get(r.query.get("package_id"));
            if (names == null) {
                throw new BackendServer.Failure("套餐不存在");
            }
            JsonArray list = new JsonArray();
            for (String name : names) {
                JsonObject function = new JsonObject();
                function.addProperty("function_name", name);
                JsonObject entry = new JsonObject();
                entry.add("function", function);
                list.add(entry);
            }
            return list;
        });
        server.route(host, "/order/create", r -> create(user(r), r.field("package")));
        server.route(host, "/order/pay", r -> pay(user(r), r.field("order"), r.field("pay_type")));
        server.route(host, "/order/query", r -> query(user(r), r.field("order")));
        server.route(host, "/order/get_order", r -> list(user(r), r.query));
        server.route(host, "/order/cancel_order", r -> cancel(user(r), r.field("order_id")));
        server.route(host, "/query/get_query_history", r -> queryHistory(user(r)));
        server.route(host, "/query/delete_query_history", r -> deleteHistory(user(r), r.field("query_id")));
    }

    /** For tests: the payment of this order went through (as Alipay or WeChat would tell the server). */
    public synchronized void markPaid(String orderId) {
        paid.add(orderId);
    }

    /** The id of this account's newest order, or null. */
    public synchronized String lastOrderId(String userId) {
        String last = null;
        for (Map.Entry<String, JsonObject> e : owners.entrySet()) {
            if (userId.equals(id(e.getValue()))) {
                last = e.getKey();
            }
        }
        return last;
    }

    /** The status of this order: 10, 21 or 40; null for none. */
    public synchronized String status(String orderId) {
        JsonObject order = orders.get(orderId);
        return order == null ? null : order.get("order_status").getAsString();
    }

    /** For tests: adds a query to this account's history and returns its id. */
    public synchronized String addQueryHistory(String userId, String address, String module) {
        JsonObject data = new JsonObject();
        data.addProperty("address", address);
        data.addProperty("module", module);
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(++lastQueryId));
        record.addProperty("last_update", now());
        // The backend sends result_data as JSON text inside the record.
        record.addProperty("result_data", data.toString());
        history(userId).add(record);
        return record.get("id").getAsString();
    }

    /** The ids in this account's query history, oldest first. */
    public synchronized List<String> queryHistoryIds(String userId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject record : history(userId)) {
            ids.add(record.get("id").getAsString());
        }
        return ids;
    }

    private void product(String id, String name, String price, String days, String... functionNames) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("name", name);
        p.addProperty("price", price);
        p.addProperty("validity", days);
        products.put(id, p);
        functions.put(id, functionNames);
    }

    private JsonObject user(BackendServer.Request r) throws BackendServer.Failure {
        return server.accounts.user(r);
    }

    private synchronized JsonObject create(JsonObject user, String packageId) throws BackendServer.Failure {
        JsonObject product = products.get(packageId);
        if (product == null) {
            throw new BackendServer.Failure("套餐不存在");
        }
        String id = String.valueOf(++lastOrderId);
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        order.addProperty("title", product.get("name").getAsString());
        order.addProperty("last_update", now());
        order.addProperty("order_status", "10");
        order.add("packages", plain(product));
        orders.put(id, order);
        owners.put(id, user);
        return order;
    }

    private synchronized Object pay(JsonObject user, String orderId, String payType) throws BackendServer.Failure {
        JsonObject order = own(user, orderId);
        if (!"10".equals(order.get("order_status").getAsString())) {
            throw new BackendServer.Failure("订单不可支付");
        }
        String price = order.getAsJsonObject("packages").get("price").getAsString();
        if ("wechat".equals(payType)) {
            JsonObject req = new JsonObject();
            req.addProperty("appid", "YOUR_WECHAT_APP_ID");
            req.addProperty("partnerid", "1900000109");
            req.addProperty("prepayid", "wx" + order.get("order_sn").getAsString());
            req.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.addProperty("package", "Sign=WXPay");
            // The sign here is fixed text plus the order id. A real WeChat Pay app request carries
            // a signature computed over the other fields with the merchant's key. Anything that
            // checks this sign against WeChat's rules will therefore not accept it.
            req.addProperty("sign", "STANDIN" + orderId);
            return req;
        } else if ("alipay".equals(payType)) {
            // Alipay's app payment expects an order string signed with the merchant's private key.
            // This one ends in fixed text plus the order id, so it is not a valid Alipay
            // signature.
            return new JsonPrimitive("app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8"
                    + "&biz_content={\"out_trade_no\":\"" + order.get("order_sn").getAsString()
                    + "\",\"total_amount\":\"" + price + "\"}&sign=STANDIN" + orderId);
        }
        throw new BackendServer.Failure("不支持的支付方式");
    }

    private synchronized String query(JsonObject user, String orderId) throws BackendServer.Failure {
        JsonObject order = own(user, orderId);
        String status = order.get("order_status").getAsString();
        if ("21".equals(status)) {
            return "支付成功";
        }
        if (!"10".equals(status) || !paid.contains(orderId)) {
            throw new BackendServer.Failure("订单未支付");
        }
        order.addProperty("order_status", "21");
        order.addProperty("last_update", now());
        JsonObject product = products.get(order.getAsJsonObject("packages").get("id").getAsString());
        long start = System.currentTimeMillis() / 1000;
        synchronized (server.accounts) {
            user.add("pack", product.deepCopy());
            user.addProperty("service_start_time", String.valueOf(start));
            user.addProperty("service_end_time", String.valueOf(start + product.get("validity").getAsLong() * DAY));
        }
        return "支付成功";
    }

    private synchronized JsonArray list(JsonObject user, Map<String, String> query) {
        Set<String> statuses = new HashSet<>();
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getKey().startsWith("order_status")) {
                statuses.add(e.getValue());
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> e : orders.entrySet()) {
            String status = e.getValue().get("order_status").getAsString();
            if (owners.get(e.getKey()) == user && (statuses.isEmpty() || statuses.contains(status))) {
                list.add(e.getValue().deepCopy());
            }
        }
        return list;
    }

    private synchronized String cancel(JsonObject user, String orderId) throws BackendServer.Failure {
        JsonObject order = own(user, orderId);
        String status = order.get("order_status").getAsString();
        if (!"10".equals(status) && !"30".equals(status)) {
            throw new BackendServer.Failure("订单不可取消");
        }
        order.addProperty("order_status", "40");
        order.addProperty("last_update", now());
        return "取消订单成功";
    }

    private synchronized JsonArray queryHistory(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject record : history(id(user))) {
            list.add(record.deepCopy());
        }
        return list;
    }

    private synchronized String deleteHistory(JsonObject user, String queryId) throws BackendServer.Failure {
        for (JsonObject record : history(id(user))) {
            if (record.get("id").getAsString().equals(queryId)) {
                history(id(user)).remove(record);
                return "删除成功";
            }
        }
        throw new BackendServer.Failure("记录不存在");
    }

    private JsonObject own(JsonObject user, String orderId) throws BackendServer.Failure {
        JsonObject order = orders.get(orderId);
        if (order == null || owners.get(orderId) != user) {
            throw new BackendServer.Failure("订单不存在");
        }
        return order;
    }

    private List<JsonObject> history(String userId) {
        List<JsonObject> list = history.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            history.put(userId, list);
        }
        return list;
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    private static JsonObject plain(JsonObject product) {
        JsonObject p = new JsonObject();
        p.addProperty("id", product.get("id").getAsString());
        p.addProperty("name", product.get("name").getAsString());
        p.addProperty("price", product.get("price").getAsString());
        return p;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
