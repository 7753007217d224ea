/*
 * Holds the signed-in user's session for the whole app through a lazily created singleton whose
 * user id, password, token and two user caches are static, so every caller shares them.
 * Credentials are read back from Prefs on demand when the static copy is null or empty, and logout
 * clears both those and the stored record fetched through UserApi. getUser rebuilds the
 * app.user.UserInfo view from the stored record, while mergeUser copies a view's non-null values
 * back onto a record. The class also bundles device helpers: package version lookup, duration
 * formatting, external-storage paths, runtime storage permissions, installed-package checks and
 * network state.
 */
package app.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cn.rennetra.gis.PandiApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.dao.UserApi;
import app.model.UserInfo;

public class UserManager {
    /**
     * Read from PandiApplication.context once, when the singleton is built.
     */
    public Context context = PandiApplication.context;
    /**
     * Static, so these are shared by all callers; an empty or null value makes the matching getter
     * reload it from Prefs.
     */
    public static String userId, password, token;
    private static UserManager instance = null;
    public static int year = 2027;
    // 是否是调试模式
    public static boolean debug = false;
    /**
     * Two caches: the stored record from UserApi and the view object getUser fills from it.
     */
    private static UserInfo userInfo;
    private static app.user.UserInfo user;
    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }
    /**
     * clear user info when logout.
     */
    public void logout() {
        // Clears the in-memory credentials first, then the persisted ones, then blanks the
        // password fields and token of the stored record and saves it; the rest of the record is
        // kept.
        user = null;
        userId = null;
        password = null;
        token = null;
        Prefs.putString("userId", null);
        Prefs.putString("token", null);
        Prefs.putString("pwd", null);
        // getUserInfo loads the latest stored record when nothing is cached, so the blanking still
        // reaches it after a restart.
        if (getUserInfo() != null) {
            userInfo.pwd = "";
            userInfo.password = "";
            userInfo.token = "";
            UserApi.getInstance().save(userInfo);
        }
    }
    /**
     * Caches the first non-null result; while UserApi returns null, every call asks it again.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = UserApi.getInstance().findLatest(null);
        }
        return userInfo;
    }

    public app.user.UserInfo getUser() {
        // Both steps require a non-empty token; after logout the token is gone, so this returns
        // the user field that logout set to null.
        if (userInfo == null&&getToken()!=null&&!"".equals(getToken())) {
            userInfo = UserApi.getInstance().findLatest(null);
        }
        if (userInfo != null&&getToken()!=null&&!"".equals(getToken())) {
            // Reuses one view object and overwrites every field on each call, so holders of an
            // earlier result see the new values.
            if(user==null){
                user=new app.user.UserInfo();
            }
            user.setId(userInfo.userid);
            user.setName(userInfo.name);
            user.setSex(userInfo.sex);
            user.setNickname(userInfo.nickname);
            user.setMobile(userInfo.mobile);
            user.setHeadimgurl(userInfo.headimgurl);
            user.setToken(userInfo.token);

            user.setPassword(userInfo.password);
            user.setPwd(userInfo.pwd);
            user.setOp_openid(userInfo.op_openid);
            user.setUnionid(userInfo.unionid);
            user.setService_start_time(userInfo.service_start_time);
            user.setService_end_time(userInfo.service_end_time);
            user.setIs_delete(userInfo.is_delete);
            user.setIs_active(userInfo.is_active);
            user.setAdd_time(userInfo.add_time);
            user.setLast_update(userInfo.last_update);
            // Updates the PackInfo already attached to the view in place and sets it back.
            app.user.UserInfo.PackInfo pack=user.getPack();
            pack.setId(userInfo.vipId);
            pack.setName(userInfo.vipName);
            pack.setPrice(userInfo.vipPrice);
            pack.setValidity(userInfo.validity);
            user.setPack(pack);
        }
        return user;
    }
    /**
     * Copies each non-null value of the view onto the record and returns that same record; null
     * values leave the record's field unchanged. The pack is the exception: when present, all four
     * of its values are copied even if null. Example: a view holding only nickname "A" with a null
     * pack changes just nickname and stamps time with the current milliseconds.
     */
    public UserInfo mergeUser(UserInfo userInfo,app.user.UserInfo user){
        if(user.getId()!=null){
            userInfo.userid=user.getId();
        }
        if(user.getName()!=null){
            userInfo.name=user.getName();
        }
        if(user.getNickname()!=null){
            userInfo.nickname=user.getNickname();
        }
        if(user.getSex()!=null){
            userInfo.sex=user.getSex();
        }
        if(user.getMobile()!=null){
            userInfo.mobile=user.getMobile();
        }
        if(user.getPassword()!=null){
            userInfo.password=user.getPassword();
        }
        if(user.getPwd()!=null){
            userInfo.pwd=user.getPwd();
        }
        if(user.getHeadimgurl()!=null){
            userInfo.headimgurl=user.getHeadimgurl();
        }
        if(user.getToken()!=null){
            userInfo.token=user.getToken();
        }
        if(user.getOp_openid()!=null){
            userInfo.op_openid=user.getOp_openid();
        }
        if(user.getUnionid()!=null){
            userInfo.unionid=user.getUnionid();
        }
        if(user.getService_start_time()!=null){
            userInfo.service_start_time=user.getService_start_time();
        }
        if(user.getService_end_time()!=null){
            userInfo.service_end_time=user.getService_end_time();
        }
        if(user.getIs_delete()!=null){
            userInfo.is_delete=user.getIs_delete();
        }
        if(user.getAdd_time()!=null){
            userInfo.add_time=user.getAdd_time();
        }
        if(user.getLast_update()!=null){
            userInfo.last_update=user.getLast_update();
        }
        if(user.getIs_active()!=null){
            userInfo.is_active=user.getIs_active();
        }
        if(user.getPack()!=null){
            userInfo.vipId=user.getPack().getId();
            userInfo.vipName=user.getPack().getName();
            userInfo.vipPrice=user.getPack().getPrice();
            userInfo.validity=user.getPack().getValidity();
        }
        if(user.getNickname()!=null){
            userInfo.time=System.currentTimeMillis();
        }
        return userInfo;
    }
    /**
     * Replaces the cached record only; nothing is saved through UserApi.
     */
    public void setUserInfo(UserInfo u) {
        userInfo = u;
    }
    public void setUser(app.user.UserInfo user) {
        UserManager.user = user;
    }

    public String getUserId() {
        // An empty string counts as unset, so it triggers the Prefs lookup the same as null.
        if (userId == null||"".equals(userId)) {
            userId = Prefs.getString("userId");
        }
        return userId;
    }
    public String getPassword() {
        if (password == null||"".equals(password)) {
            password = Prefs.getString("pwd");
        }
        return password;
    }
    public String getToken() {
        if (token == null||"".equals(token)) {
            token = Prefs.getString("token");
        }
        return token;
    }
    public String getAfterDelimiter() throws Exception {
        String sdf = "";
        return sdf.substring(sdf.indexOf("$") + 1,
                sdf.length());
    }

    public String getBeforeDelimiter() throws Exception {
        String sdf = "";
        return sdf.substring(0, sdf.indexOf("$"));
    }

    public String decrypt(String s) {
        return "";
    }

    public String encrypt(String msg) {
        return "";
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    public int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    /**
     * Asks the package manager for this app's own package; on any exception it prints the trace
     * and returns null.
     */
    private PackageInfo getPackageInfo() {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }
    private final static String KEY_WELCOME_PHOTO_VER = "KEY_WELCOME_PHOTO_VER";
    /**
     * Returns 0 until setWelcomePhotoVersion has stored a value.
     */
    public int getWelcomePhotoVersion() {
        return Prefs.getInt(KEY_WELCOME_PHOTO_VER, 0);
    }

    public static void setWelcomePhotoVersion(int version) {
        Prefs.putInt(KEY_WELCOME_PHOTO_VER, version);
    }

    /**
     * Treats duration as milliseconds and formats it in UTC so no zone offset is added. Hours
     * appear only past 60 whole minutes: 3,723,000 ms is 62 minutes and gives 01:02:03, while
     * 125,000 ms gives 02:05.
     */
    public  String formatDuration(long duration) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(duration);

        SimpleDateFormat format;
        if (duration / 1000 / 60 > 60) {
            format= new SimpleDateFormat("HH:mm:ss");
        } else {
            format = new SimpleDateFormat("mm:ss");
        }

        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formatted = format.format(cal.getTime());
        return formatted;
    }

    /**
     * Appended to the external storage root by getAudioRecordDir.
     */
    static String audioDir = "/AudioRecord";

    public static boolean isSdCardMounted() {
        String extStorageState = Environment.getExternalStorageState();

        return extStorageState.equals(Environment.MEDIA_MOUNTED);
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * mkdir creates only the last directory and its result is ignored, so the returned File may
     * not exist.
     */
    public static File getAudioRecordDir() {
        File dir = new File(getExternalStoragePath() + audioDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        return dir;
    }
    public  void requestReadStoragePermission(Context context, int requestCode) {
        // Requests only on Android 6.0 and later, and only when not yet granted; context must be
        // an Activity because of the cast, and the answer arrives in that Activity's permission
        // result callback with requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (res != PackageManager.PERMISSION_GRANTED) {
                String[] permiss = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions((Activity) context, permiss, requestCode);
            }
        }
    }
    public  void requestWriteStoragePermission(Context context, int requestCode) {
        // Same flow as the read request, for write access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (res != PackageManager.PERMISSION_GRANTED) {
                String[] permiss = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions((Activity) context, permiss, requestCode);
            }
        }
    }
    /**
     * 检测手机中安装了哪些应用
     * @param context
     * @param name
     * @return
     */
    public boolean isPackageInstalled(Context context, String name) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Collects every installed package name, then matches name exactly with equals; a null
        // package list gives false.
        List pName = new ArrayList();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(name);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }


    // 判断网络是否已连接或正在连接.
    public static boolean isNetworkConnected(Context ctx) {
        // Returns true at the first network that is connected or connecting; false when the
        // connectivity service or its list is missing or none match.
        boolean result = false;

        ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();

            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if ((infos[i].getState() == NetworkInfo.State.CONNECTED)
                        || (infos[i].getState() == NetworkInfo.State.CONNECTING)) {
                        result = true;
                        return result;
                    }
                }
            }
        }

        return result;
    }
}
