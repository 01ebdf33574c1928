// Stand-in for the ad SDK's entry point (initialisation and request configuration).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class o {

    private static r configuration;

    private o() {
    }

    public static void a(Context context, com.google.android.gms.ads.z.c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new com.google.android.gms.ads.z.b_2()));
    }

    public static void b(r requestConfiguration) {
        configuration = requestConfiguration;
    }
}
