/*
 * Stand-in for Chromium's ThreadUtils: runOnUiThread posts the Runnable to the main looper.
 */
package org.chromium.base;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    public static void runOnUiThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
