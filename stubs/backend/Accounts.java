// Stand-in for the app's backend: accounts, verify codes, tokens and profile edits.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import app.crypto.CryptoUtil;
import app.crypto.CryptoUtils;

public class Accounts {
    private final Map<String, JsonObject> usersByPhone = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 1000;

    Accounts(BackendServer server) {
        String host = BackendServer.BACKEND_HOST;
        server.route(host, "/verify_code/get", r -> {
            if (r.query.containsKey("token")) {
                user(r);
            }
            newCode(r.field("phone"), r.field("type"));
            return "验证码已发送";
        });
        server.route(host, "/register/register", r -> {
            String phone = r.field("phone");
            if (usersByPhone.containsKey(phone)) {
                throw new BackendServer.Failure("该手机号已注册");
            }
            checkCode(phone, "register", r.field("verify_code"));
            JsonObject user = new JsonObject();
            user.addProperty("id", String.valueOf(++lastId));
            user.addProperty("name", phone);
            user.addProperty("nickname", phone);
            user.addProperty("sex", "1");
            user.addProperty("mobile", "");
            user.add("pack", emptyPack());
            usersByPhone.put(phone, user);
            passwords.put(phone, r.field("password"));
            return user.get("id");
        });
        server.route(host, "/login/login", r -> {
            String phone = r.field("phone");
            if (!usersByPhone.containsKey(phone) || passwords.get(phone) == null || !passwords.get(phone).equals(r.field("password"))) {
                throw new BackendServer.Failure("账号或密码错误");
            }
            return login(phone);
        });
        server.route(host, "/login/sms", r -> {
            String phone = r.field("phone");
            checkCode(phone, "login", r.field("verify_code"));
            if (!usersByPhone.containsKey(phone)) {
                throw new BackendServer.Failure("账号不存在");
            }
            return login(phone);
        });
        server.route(host, "/user/get_userinfo", this::user);
        server.route(host, "/user/change_nickname", r -> set(r, "nickname"));
        server.route(host, "/user/change_sex", r -> set(r, "sex"));
        server.route(host, "/user/bind_mobile", r -> {
            JsonObject user = user(r);
            checkCode(r.field("phone"), "bind", r.field("verify_code"));
            user.addProperty("mobile", r.field("phone"));
            return "绑定成功";
        });
        server.route(host, "/upload/get_sign", r -> {
            user(r);
            return Long.toHexString(random.nextLong());
        });
        server.route(host, "/user/change_headimgurl", r -> {
            JsonObject user = user(r);
            byte[] image = r.files.get("headimgurl");
            if (image == null) {
                throw new BackendServer.Failure("没有收到头像");
            }
            String path = "/upload/" + user.get("id").getAsString() + "-" + System.nanoTime() + ".jpg";
            server.serveFile(host, path, image);
            user.addProperty("headimgurl", "http://" + host + path);
            return user.get("headimgurl");
        });
        server.route(host, "/users/findcode/info/", r -> {
            if (!usersByPhone.containsKey(r.field("user"))) {
                throw new BackendServer.Failure("账号不存在");
            }
            newCode(r.field("user"), "find");
            return "验证码已发送";
        });
        server.route(host, "/users/find/info/", r -> {
            String phone = r.field("user");
            checkCode(phone, "find", r.field("code"));
            String password = CryptoUtils.aesDecryptString(r.field("upwd"), CryptoUtil.KEY, CryptoUtil.IV);
            passwords.put(phone, password);
            return "密码已重置";
        });
    }

    /** The code last sent to this phone for this purpose (the stand-in sends no SMS). */
    public synchronized String latestCode(String phone, String type) {
        return codes.get(phone + "|" + type);
    }

    /** The account of the request's token. */
    synchronized JsonObject user(BackendServer.Request r) throws BackendServer.Failure {
        JsonObject user = usersByToken.get(r.query.get("token"));
        if (user == null) {
            throw new BackendServer.Failure("登录已失效，请重新登录");
        }
        return user;
    }

    private synchronized void newCode(String phone, String type) {
        codes.put(phone + "|" + type, String.format("%06d", random.nextInt(1000000)));
    }

    private synchronized void checkCode(String phone, String type, String code) throws BackendServer.Failure {
        if (code == null || !code.equals(codes.get(phone + "|" + type))) {
            throw new BackendServer.Failure("验证码错误");
        }
        codes.remove(phone + "|" + type);
    }

    private synchronized JsonObject login(String phone) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        JsonObject user = usersByPhone.get(phone);
        usersByToken.put(token, user);
        user.addProperty("token", token);
        return user;
    }

    private String set(BackendServer.Request r, String field) throws BackendServer.Failure {
        user(r).addProperty(field, r.field(field));
        return "修改成功";
    }

    static JsonObject emptyPack() {
        JsonObject pack = new JsonObject();
        pack.addProperty("id", "");
        pack.addProperty("name", "");
        pack.addProperty("price", "");
        pack.addProperty("validity", "");
        return pack;
    }
}
