/*
 * Reports whether a network can be used and how many processors the runtime sees.
 */
package com.pelvobex.smartconstruction.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    //是否有可用网络
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not yet connected.
        return info != null && info.isConnected();
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
