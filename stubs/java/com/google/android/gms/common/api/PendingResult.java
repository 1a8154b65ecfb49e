// Stand-in for Google Play services (not served): only the members this project calls.
package com.google.android.gms.common.api;

import java.util.function.Supplier;

/** A call on the data layer: it runs, and its result is delivered, once its client is connected. */
public class PendingResult<R> {
    private final GoogleApiClient client;
    private final Supplier<R> call;

    public PendingResult(GoogleApiClient client, Supplier<R> call) {
        this.client = client;
        this.call = call;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        client.whenConnected(() -> callback.onResult(call.get()));
    }
}
