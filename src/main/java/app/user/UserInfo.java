/*
 * Carries the backend user as a bean of text fields with getters and setters, plus a nested
 * membership PackInfo. toString renders the whole object as JSON with Gson. pack starts as an
 * empty PackInfo, so a fresh object's getPack() is not null, though setPack(null) can make it
 * null.
 */
package app.user;

import com.google.gson.Gson;

/**
 * The user as the backend sends it (login, profile). A new user has an empty pack.
 */
public class UserInfo {
    private String id;
    /**
     * token, pwd and password are plain text fields and are included in toString's JSON whenever
     * they are set.
     */
    private String token;
    /**
     * pwd and password are separate fields; each getter returns only its own value.
     */
    private String pwd;
    private String password;
    private String name;
    private String nickname;
    private String sex;
    private String mobile;
    private String headimgurl;
    private String op_openid;
    private String unionid;
    /**
     * The service times are kept as text in whatever form they arrive; nothing here parses or
     * compares them.
     */
    private String service_start_time;
    private String service_end_time;
    /**
     * is_delete and is_active are flags held as text, not booleans, so compare them as strings.
     */
    private String is_delete;
    private String is_active;
    private String add_time;
    private String last_update;
    /**
     * Gson builds this class through its no-argument constructor, so an answer without a pack key
     * keeps this empty default.
     */
    private PackInfo pack = new PackInfo();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getOp_openid() {
        return op_openid;
    }

    public void setOp_openid(String op_openid) {
        this.op_openid = op_openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getService_start_time() {
        return service_start_time;
    }

    public void setService_start_time(String service_start_time) {
        this.service_start_time = service_start_time;
    }

    public String getService_end_time() {
        return service_end_time;
    }

    public void setService_end_time(String service_end_time) {
        this.service_end_time = service_end_time;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public PackInfo getPack() {
        return pack;
    }

    public void setPack(PackInfo pack) {
        this.pack = pack;
    }

    @Override
    public String toString() {
        // Gson skips null fields by default, so unset values are absent, and an empty pack appears
        // as "pack":{}.
        return new Gson().toJson(this);
    }

    /**
     * The membership: an empty id means none.
     */
    public static class PackInfo {
        private String id;
        private String name;
        private String price;
        /**
         * validity and price are text; nothing here interprets their units.
         */
        private String validity;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getValidity() {
            return validity;
        }

        public void setValidity(String validity) {
            this.validity = validity;
        }
    }
}
