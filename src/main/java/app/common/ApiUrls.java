/*
 * Builds the backend endpoint addresses once, when the class is first loaded, by appending each
 * path to the shared base address.
 */
package app.common;

public class ApiUrls {

    /**
     * A compile-time constant, so it is already set when the static fields below call getBaseUrl
     * during class initialization.
     */
    public static final String BASE_URL="https://api.backend.example";
    public static String getBaseUrl(){
        return BASE_URL;
    }
    /**
     * These fields are not final, so a reassignment anywhere changes the address that every later
     * request reads.
     */
    public static String verifyCodeUrl = getBaseUrl()
            + "/verify_code/get";
    public static String registerUrl = getBaseUrl()
            + "/register/register";
    public static String loginUrl = getBaseUrl()
            + "/login/login";
    public static String smsLoginUrl = getBaseUrl()
            + "/login/sms";
    public static String weixinLoginUrl = getBaseUrl()
            + "/weixin/login";
    public static String regionUrl = getBaseUrl()
            + "/region/get";
    public static String menuUrl = getBaseUrl()
            + "/menu/get";
    /**
     * Addresses ending in ?token= expect the caller to append the session token directly, for
     * example changeNicknameUrl + token.
     */
    public static String changeNicknameUrl = getBaseUrl()
            + "/user/change_nickname?token=";
    public static String changeSexUrl = getBaseUrl()
            + "/user/change_sex?token=";
    public static String changeHeadimgurlUrl = getBaseUrl()
            + "/user/change_headimgurl?token=";
    public static String logoutUrl = getBaseUrl() + "/logout.do";
    public static String findCodeInfoUrl = getBaseUrl() + "/users/findcode/info/";

    public static String findInfoUrl = getBaseUrl() + "/users/find/info/";
    public static String packageListUrl=getBaseUrl()+"/package/list?token=";
    public static String getPackageFunctionsUrl=getBaseUrl()+"/package/get_package_functions?token=";
    public static String orderCreateUrl=getBaseUrl()+"/order/create?token=";
    public static String orderPayUrl=getBaseUrl()+"/order/pay?token=";
    public static String orderQueryUrl=getBaseUrl()+"/order/query?token=";
    public static String getOrderUrl=getBaseUrl()+"/order/get_order?token=";
    public static String cancelOrderUrl=getBaseUrl()+"/order/cancel_order?token=";
    public static String getQueryHistoryUrl=getBaseUrl()+"/query/get_query_history?token=";
    public static String deleteQueryHistoryUrl=getBaseUrl()+"/query/delete_query_history?token=";
    public static String userInfoUrl=getBaseUrl()+"/user/get_userinfo?token=";
    public static String verifyCodeWithTokenUrl=getBaseUrl()+"/verify_code/get?token=";
    public static String bindMobileUrl=getBaseUrl()+"/user/bind_mobile?token=";
    public static String getPackageUrl=getBaseUrl()+"/user/get_package?token=";
    /**
     * The scene and total parameters are fixed here, so the token must stay the last parameter
     * appended.
     */
    public static String uploadSignUrl=getBaseUrl()+"/upload/get_sign?scene=headimg&total=1&token=";
}
