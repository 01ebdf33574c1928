// Stand-in for the ad SDK's banner ad listener.
package com.google.android.gms.ads;

public abstract class c_2 {

    public void n(m error) {
    }
}
