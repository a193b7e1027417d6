/*
 * Stand-in for Google Play services' wearable data layer, which can't run here: only what Circa calls,
 * written from its callers. See README.md.
 */
package com.google.android.gms.common.api;

/**
 * The stand-in's calls finish at once, so the result is handed to its callback as it is set.
 */
public class PendingResult<R> {

    final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Runs on the calling thread, not on the main thread as in Play services.
     */
    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
