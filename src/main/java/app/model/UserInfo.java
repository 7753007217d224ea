/*
 * Defines the stored copy of a user for the annotated table t_app_userdetail, with userid marked
 * by FieldOption and every other field by FieldMeta. The second constructor fills the row from the
 * backend user through UserManager.mergeUser. The no-argument constructor is the one GenericDao's
 * reflective newInstance needs.
 */
package app.model;

import annotations.FieldMeta;
import annotations.FieldOption;
import annotations.TypeTag;
import app.common.UserManager;

/**
 * The stored user row, one per user id.
 */
@TypeTag("t_app_userdetail")
public class UserInfo {
    @FieldOption("userid")
    public String userid;
    @FieldMeta
    public String name;
    @FieldMeta
    public String sex;
    @FieldMeta
    public String nickname;
    @FieldMeta
    public String mobile;
    @FieldMeta
    public String headimgurl;
    @FieldMeta
    public String token;
    @FieldMeta
    public String password;
    @FieldMeta
    public String pwd;
    @FieldMeta
    public String op_openid;
    @FieldMeta
    public String unionid;
    @FieldMeta
    public String service_start_time;
    @FieldMeta
    public String service_end_time;
    @FieldMeta
    public String is_delete;
    @FieldMeta
    public String is_active;
    @FieldMeta
    public String add_time;
    @FieldMeta
    public String last_update;
    @FieldMeta
    public String vipId;
    @FieldMeta
    public String vipName;
    @FieldMeta
    public String vipPrice;
    @FieldMeta
    public String validity;
    /**
     * time is the only field that is not text; GenericDao writes it as decimal text and reads it
     * back with getLong.
     */
    @FieldMeta
    public long time;

    public UserInfo() {
    }

    public UserInfo(app.user.UserInfo user) {
        UserManager.getInstance().mergeUser(this, user);
    }

    @Override
    public String toString() {
        // Prints only five fields, so token, password and pwd never appear in this text.
        return "UserInfo{userid=" + userid + ", nickname=" + nickname + ", mobile=" + mobile
                + ", vipName=" + vipName + ", time=" + time + "}";
    }
}
