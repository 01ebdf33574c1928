// Stand-in for the ad SDK's interstitial ad; it always loads and shows nothing on screen.
package com.google.android.gms.ads.v;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.l;

public class c_2 {

    private l callback;
    private boolean shown;

    private c_2() {
    }

    public static void e(Context context, String unitId, a request, d_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new c_2()));
    }

    public void b(l callback) {
        this.callback = callback;
    }

    public void d(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (shown) {
            handler.post(() -> {
                l current = callback;
                if (current != null) {
                    current.c(new com.google.android.gms.ads.a(0, "The ad has already been shown"));
                }
            });
            return;
        }
        shown = true;
        handler.post(() -> {
            l current = callback;
            if (current != null) {
                current.e();
            }
        });
        handler.postDelayed(() -> {
            l current = callback;
            if (current != null) {
                current.b();
            }
        }, 500);
    }
}
