/*
 * Reports whether an active network exists and is connected, via ConnectivityManager. getInstance
 * returns one shared instance and ignores its context. isOnline uses the context it is given.
 */
package com.fenrovex.shortcut.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Cek status koneksi internet dari ConnectivityManager.
 */
public class status_koneksi_internet {
    private static status_koneksi_internet instance = new status_koneksi_internet();

    public static status_koneksi_internet getInstance(Context context) {
        return instance;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
