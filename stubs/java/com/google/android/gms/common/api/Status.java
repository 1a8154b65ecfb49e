// Stand-in for Google Play services (not served): only the members this project calls.
package com.google.android.gms.common.api;

public class Status {
    private final boolean success;

    public Status(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
