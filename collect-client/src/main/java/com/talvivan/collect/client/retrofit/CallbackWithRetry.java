/*
 * Retrofit callback base that, on failure, re-sends a clone of the failed call with itself as
 * callback, up to ten times, logging each retry when COLLECT_DEBUG_ENABLED is "true".
 */
package com.talvivan.collect.client.retrofit;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class CallbackWithRetry<T> implements Callback<T> {

    private boolean debugEnabled = false;
    private final int retryAttempts = 10;

    protected CallbackWithRetry() {
        debugEnabled = "true".equals(System.getenv("COLLECT_DEBUG_ENABLED"));
    }

    /**
     * Never reset, so retries are counted across this instance's whole life.
     */
    private int retryCount = 0;

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (retryCount < retryAttempts) {
            if (debugEnabled) {
                System.out.println("Retrying " + retryCount + " out of " + retryAttempts);
            }
            retry(call);
            retryCount++;
        } else {
            System.out.println("Failed request  after " + retryAttempts);
        }
    }

    private void retry(Call<T> call) {
        // A Retrofit Call runs only once, so each retry needs a fresh clone.
        call.clone().enqueue(this);
    }
}
