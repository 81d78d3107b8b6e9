/*
 * Names the kind of the active network; ChannelHolder puts this name in its error reports.
 */
package app.network.channel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.auth.SdkHelper;

public final class NetworkUtils {
    /** The active network's kind, such as "WIFI", "MOBILE" or "OTHER"; "NONE" without one. */
    public static String getNetworkType() {
        // SdkHelper.appContext must be set first; if it is null, this line throws.
        ConnectivityManager manager = (ConnectivityManager) SdkHelper.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return "NONE";
        }
        // Only Wi-Fi and mobile get their own names; an Ethernet or VPN network reports OTHER.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }
}
