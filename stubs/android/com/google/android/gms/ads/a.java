// Stand-in for the ad SDK's ad error (code and message).
package com.google.android.gms.ads;

public class a {

    private final int code;
    private final String message;

    public a(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String c() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
