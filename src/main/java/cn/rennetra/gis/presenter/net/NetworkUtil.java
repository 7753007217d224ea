/*
 * Classifies the device's current connection as none, Wi-Fi or mobile by querying
 * ConnectivityManager, checking Wi-Fi first and mobile only as a fallback.
 */
package cn.rennetra.gis.presenter.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    /**
     * 获取连接网络的类型, 如果没有网络，则返回0
     */
    public static int getNetworkType(Context context) {
        // Stays TYPE_NONE unless one of the checks below matches.
        int netType = TYPE_NONE;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State state = network.getState();
        // CONNECTING counts as available, and mobile is checked only when Wi-Fi is neither
        // connected nor connecting, so a device with both links up reports TYPE_WIFI.
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            netType = TYPE_WIFI;
        } else {
            // On devices without a mobile radio this info is null, which counts as no network.
            network = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            state = network == null ? null : network.getState();
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                netType = TYPE_MOBILE;
            }
        }
        return netType;
    }

}
