// Stand-in for AdMob (an ad service, not served here): extras for an ad network.
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
