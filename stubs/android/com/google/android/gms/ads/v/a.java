// Stand-in for the ad SDK's ad request.
package com.google.android.gms.ads.v;

public class a {

    private a() {
    }

    public static class a_2 {

        public a c() {
            return new a();
        }
    }
}
