// Stand-in for the ad SDK's load error: an ad error that arose while loading.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
