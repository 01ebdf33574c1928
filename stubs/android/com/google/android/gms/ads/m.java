// Stand-in for the ad SDK's load error (code and message).
package com.google.android.gms.ads;

public class m {

    private final int code;
    private final String message;

    public m(int code, String message) {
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
