// Stand-in for the ad SDK's interstitial load callback.
package com.google.android.gms.ads.v;

import com.google.android.gms.ads.m;

public abstract class d_2 {

    public void a(m loadAdError) {
    }

    public void b(c_2 ad) {
    }
}
