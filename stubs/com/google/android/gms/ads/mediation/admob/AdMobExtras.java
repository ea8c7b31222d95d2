// Stand-in for AdMob (an ad service, not served here): AdMob's own request extras.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.NetworkExtras;

public class AdMobExtras implements NetworkExtras {
    public AdMobExtras(Bundle extras) {
    }
}
