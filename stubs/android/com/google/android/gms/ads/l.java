// Stand-in for the ad SDK's full-screen content callback.
package com.google.android.gms.ads;

public abstract class l {

    public void b() {
    }

    public void c(a adError) {
    }

    public void e() {
    }
}
