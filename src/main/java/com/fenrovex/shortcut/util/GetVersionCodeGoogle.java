/*
 * Fetches the store page for this app's package on a background thread and pulls the version text
 * out of the HTML with a regex. A failed response, a missing match or any exception gives null.
 * The params passed to execute are not read.
 */
package com.fenrovex.shortcut.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenrovex.shortcut.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Ambil versi aplikasi ini yang tampil di halaman store (Config.URL_STORE_PAGE + nama package).
 * Hasilnya null bila halaman gagal dibaca atau versinya tidak ada.
 */
public class GetVersionCodeGoogle extends AsyncTask<String, Void, String> {
    private static final String TAG = "GetVersionCodeGoogle";
    /**
     * Captures the text after the first softwareVersion itemprop attribute, up to the next "<".
     * Example: a div with that attribute and content " 1.2.3 " yields "1.2.3" after trim.
     */
    private static final Pattern VERSI = Pattern.compile("itemprop=\"softwareVersion\"[^>]*>([^<]+)<");
    private Context context;

    public GetVersionCodeGoogle(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        // The address is Config.URL_STORE_PAGE plus the package name, read when the task runs.
        Request request = new Request.Builder().url(Config.URL_STORE_PAGE + context.getPackageName()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            Matcher m = VERSI.matcher(response.body().string());
            return m.find() ? m.group(1).trim() : null;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }
}
