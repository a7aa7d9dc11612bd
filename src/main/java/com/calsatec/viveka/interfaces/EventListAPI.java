/*
 * Retrofit endpoint: a GET to the calendar events script, sending lastDate as a query parameter
 * and parsing the body into EventInResponse.
 */
package com.calsatec.viveka.interfaces;

import com.calsatec.viveka.usecase.EventInResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EventListAPI {
    @GET("get_calendar_events_android.php")
    Call<EventInResponse> getEvents(@Query("lastDate") String lastDate);
}
