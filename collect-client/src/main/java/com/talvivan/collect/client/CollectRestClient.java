/*
 * Declares the two Retrofit POST endpoints, with Jackson bodies; CollectClient clones and enqueues
 * the returned Call, or executes it synchronously when replaying unsent lines.
 */
package com.talvivan.collect.client;

import com.talvivan.collect.model.CollectEvent;
import com.talvivan.collect.model.CollectSession;
import com.talvivan.collect.response.SingleResultResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Interface for all available server actions
 *
 */
public interface CollectRestClient {

    @POST("/collect/v1/event")
    Call<SingleResultResponse> sendEvent(
            @Body CollectEvent event);

    @POST("/collect/v1/session")
    Call<SingleResultResponse> sendSession(
            @Body CollectSession session);

}
