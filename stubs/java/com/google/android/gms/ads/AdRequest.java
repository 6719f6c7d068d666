/*
 * Stand-in for the AdMob ad request (the ad service is not rebuilt here): the builder that the
 * app calls; the test device ids go nowhere, as there is no ad service to send them to.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
