// Stand-in for the ZuoBiao Android library's network helper: only the members this app calls.
package zuo.biao.library.d;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class h {
    /** 当前网络类型，无网络时为 -1 */
    public static int a(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
