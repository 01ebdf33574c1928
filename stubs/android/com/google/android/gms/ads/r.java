// Stand-in for the ad SDK's request configuration (holds the test device ids).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class r {

    private final List<String> testDeviceIds;

    private r(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class a {

        private List<String> testDeviceIds = Collections.emptyList();

        public a b(List<String> ids) {
            testDeviceIds = ids == null ? Collections.<String>emptyList() : new ArrayList<>(ids);
            return this;
        }

        public r a() {
            return new r(Collections.unmodifiableList(new ArrayList<>(testDeviceIds)));
        }
    }
}
