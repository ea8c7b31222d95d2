// Stand-in for AdMob (an ad service, not served here): an ad request; no ad is ever served.
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.NetworkExtras;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtras(NetworkExtras extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
