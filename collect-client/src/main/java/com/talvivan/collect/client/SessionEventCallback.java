package com.talvivan.collect.client;

import com.talvivan.collect.service.exception.EventError;

/**
 * Used only by sendAsync(CollectSession, SessionEventCallback), which requires a non-null
 * callback.
 */
public interface SessionEventCallback {

    /**
     * For each saved and receive response from server
     *
     * @param id    Value returned by the server
     */
    void onSaved(String id);

    /**
     * Called when the session could not be saved
     *
     * @param exception save error object
     */
    void onError(EventError exception);

}
