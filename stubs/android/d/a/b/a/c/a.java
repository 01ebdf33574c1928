// Stand-in for the security-provider call; there is no provider to update, so it does nothing.
package d.a.b.a.c;

import android.content.Context;

public final class a {

    private a() {
    }

    public static void a(Context context) throws com.google.android.gms.common.f, com.google.android.gms.common.e_2 {
    }
}
