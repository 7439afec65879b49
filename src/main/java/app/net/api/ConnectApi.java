/*
 * Declares one Retrofit GET call, a Kotlin suspend function through its Continuation, that sends a
 * record as query parameter block with a time t.
 */
package app.net.api;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ConnectApi {

    @GET
    Object sendConnectLog(
            @Url String baseUrl,
            @Query("t") long time,
            @Query("block") String data,
            Continuation<? super Response<Unit>> continuation
    );

}
