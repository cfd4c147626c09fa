/*
 * Maps the active network that ConnectivityManager reports to a small code; isNetworkUnavailable
 * is the zero case.
 */
package com.lanririo.guimi.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态: 0 no network, 1 Wi-Fi, 2 mobile data (or any other connection).
 */
public class NetUtils {

    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, and a network that exists but is not connected all
        // count as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every type other than Wi-Fi, such as Ethernet or VPN, falls into 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean isNetworkUnavailable(Context context) {
        return getNetworkState(context) == 0;
    }
}
