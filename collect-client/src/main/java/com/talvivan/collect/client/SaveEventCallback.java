package com.talvivan.collect.client;

import com.talvivan.collect.model.CollectEvent;
import com.talvivan.collect.service.exception.EventError;

/**
 * Callbacks run on the HTTP client's callback thread, not the caller's.
 */
public interface SaveEventCallback {

    /**
     * For each saved and receive response from server
     *
     * @param saved Saved event
     * @param id    Value returned by the server, may be null
     */
    void onSaved(CollectEvent saved, String id);

    /**
     * Called when the event could not be saved
     *
     * @param event     event that failed
     * @param exception save error object
     */
    void onError(CollectEvent event, EventError exception);

}
