/*
 * Collects the string constants shared across the app: action names used to signal events between
 * components, a few extra-data keys and flags, an app key and a help page address. Senders and
 * receivers only match when both use the same constant, since the comparison is on the full
 * string.
 */
package app.common;

/**
 * The constants used by the app.
 */
public final class AppConstants {

    /**
     * Logout action; its value text differs from the constant's name, so match on the constant
     * rather than on a typed-out string.
     */
    public static final String ACTION_USER_LOGOUT                = "cn.ddhl.cust.USER_LOGIN_OUT";
    
    public static final String ACTION_OFFLINE_NOTIFICATION = 
    		                      "cn.ddhl.cust.ACTION_OFFLINE_NOTIFICATION";
    
	public static final String APP_KEY = "ddjun";
	
    /**
     * Login-success action; its value text is spelled differently from the constant name, so refer
     * to the constant.
     */
    public static final String ACTION_USER_LOGIN_SUCCESS         = "cn.ddhl.cust.USER_LOGIN_SUCEESS";
    
    /**
     * 切换主Tab
     */
    public static final String ACTION_MAIN_TAB_SWITCH            = "cn.ddhl.cust.ACTION_MAIN_TAB_SWITCH";
    /**
     * Key name, not an action: the string is the key itself, unlike the action values with a
     * package-style prefix.
     */
    public static final String KEY_MAIN_TAB_SWITCH_NUM           = "KEY_MAIN_TAB_SWITCH_NUM";
    
    /**
     * This and several actions below use a different prefix from the logout and login actions
     * above; receivers compare the whole string, so the prefix must be kept as is.
     */
    public static final String ACTION_USER_LOGIN_AGAIN           = "com.bingo.quliao.USER_LOGIN_AGAIN";
    
    /**
     * The value includes a leading and a trailing space, which any exact string comparison has to
     * include.
     */
    public static final String PANIC_BUYING = " panic_buying ";//抢购
    
    public static final String CUT_PRICE = "cut_price";//限时限量
    
    public static final String ACTION_UNREAD_NUMBER = "com.bingo.quliao.ACTION_UNREAD_NUMBER";
    
    public static final String ACTION_MSG_SEND_GIFT_SUCCESS = "com.bingo.quliao.msg_send_gift_success";
    
    public static final String ACTION_MSG_SEND_HI = "com.bingo.quliao.msg_send_hi";
    
    public static final String ACTION_RECEIVE_GIFT = "com.and.recive.gift";
    
    public static final String ACTION_SHOW_GIFT = "com.and.show.gift";
    
    public static final String ACTION_GO_SHOW = "com.and.go.show";
    
    public static final String ACTION_GO_CHAT = "com.and.go.chat";
    
    public static final String ACTION_FEEDBACK = "com.and.feedback";
    
    public static final String ACTION_RELOGIN = "com.bingo.quliao.relogin";
    
    public static final String HELP_URL = "http://www.helpsite.example/help/";
    
    public static final String ACTION_CLEAR_WHO_SEE_ME = "com.bingo.quliao.ACTION_CLEAR_WHO_SEE_ME";
    
    public static final String ACTION_UPDATE_IMG = "com.bingo.quliao.ACTION_UPDATE_IMG";
    
    public static final String ACTION_UPDATE_NAME = "com.bingo.quliao.ACTION_UPDATE_NAME";
    
    public static final String ACTION_UPDATE_ADDRESS = "com.bingo.quliao.ACTION_UPDATE_ADDRESS";
    
    public static final String ACTION_UPDATE_JOB = "com.bingo.quliao.ACTION_UPDATE_JOB";
    
    public static final String ACTION_UPDATE_SIGN = "com.bingo.quliao.ACTION_UPDATE_SIGN";
    
    public static final String ACTION_UPDATE_PERSON = "com.bingo.quliao.ACTION_UPDATE_PERSON";
    
    public static final String ACTION_ADD_PHOTO = "com.bingo.quliao.ACTION_ADD_PHOTO";
    
    public static final String ACTION_ADD_PHOTO_PRIVATE = "com.bingo.quliao.ACTION_ADD_PHOTO_PRIVATE";
    
    public static final String ACTION_SET_PHOTO_PRIVATE = "com.bingo.quliao.ACTION_SET_PHOTO_PRIVATE";
    
    public static final String ACTION_DELETE_PHOTO = "com.bingo.quliao.ACTION_DELETE_PHOTO";
    
    public static final String ACTION_GIFT_LIKE = "com.bingo.quliao.ACTION_GIFT_LIKE";
    
    public static final String ACTION_SET_VOICE_RATE = "com.bingo.quliao.ACTION_SET_VOICE_RATE";
    
    public static final String ACTION_OPEN_RIGHT_WX = "com.bingo.quliao.ACTION_OPEN_RIGHT_WX";
    
    public static final String ACTION_OPEN_RIGHT_ALI = "com.bingo.quliao.ACTION_OPEN_RIGHT_ALI";
    
    public static final String ACTION_CHOOSE_PERSON = "com.bingo.quliao.ACTION_CHOOSE_PERSON";
    
    public static final String ACTION_CHOOSE_CHAT = "com.bingo.quliao.ACTION_CHOOSE_CHAT";
    
    public static final String ACTION_MSG_UNREAD_COUNT_UPDATE ="com.bingo.quliao.ACTION_MSG_UNREAD_COUNT_UPDATE";
    
    public static final String BROADCAST_PATH ="com.bingo.quliao.broadcast_path";
    
    /**
     * A bare key with no prefix, like KEY_MAIN_TAB_SWITCH_NUM.
     */
    public static final String IMAGE_FROM_FLAG = "image_from_flag";
}
