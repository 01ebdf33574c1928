// Stand-in for a second checked exception thrown by the security-provider call.
package com.google.android.gms.common;

public class e_2 extends Exception {

    private static final long serialVersionUID = 1L;

    public e_2(String message) {
        super(message);
    }
}
