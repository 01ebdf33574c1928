// Stand-in for the ad SDK's ad size (width and height in dp).
package com.google.android.gms.ads;

import android.content.Context;

public final class g {

    final int width;
    final int height;

    private g(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static g a(Context context, int widthDp) {
        return new g(widthDp, widthDp < 468 ? 50 : 60);
    }
}
