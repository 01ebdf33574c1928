// Stand-in for a second checked exception thrown by the security-provider call.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public GooglePlayServicesNotAvailableException(String message) {
        super(message);
    }
}
