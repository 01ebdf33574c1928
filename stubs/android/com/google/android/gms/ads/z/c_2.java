// Stand-in for the ad SDK's initialisation-complete listener.
package com.google.android.gms.ads.z;

public interface c_2 {

    void a(b_2 status);
}
