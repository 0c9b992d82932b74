/*
 * Answers two questions about the device: whether a given package is installed, and whether a
 * network connection is up.
 */
package com.selrifen.v5.commons;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {

    public static boolean appInstalledOrNot(String packageName, Context context) {
        try {
            // The only signal used is whether getPackageInfo throws NameNotFoundException; flags 0
            // requests no extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network, info is null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
