/*
 * Stand-in for the AdMob ad listener (the ad service is not rebuilt here): callbacks that do
 * nothing unless the app overrides them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
