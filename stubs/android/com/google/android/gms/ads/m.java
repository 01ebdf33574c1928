// Stand-in for the ad SDK's load error: an ad error that arose while loading.
package com.google.android.gms.ads;

public class m extends a {

    public m(int code, String message) {
        super(code, message);
    }
}
