package com.google.android.gms.ads;

/** Stand-in for AdMob's ad request (the ad service is not rebuilt here). */
public class AdRequest {

    public static class Builder {

        /**
         * The device id is ignored, unlike AdMob, which adds it to the request.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
