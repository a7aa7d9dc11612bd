/*
 * Lazily builds one shared Retrofit with the Gson converter, rooted at
 * QueryClass.SERVER_INITIAL_NAME. getInstance is synchronized, so two threads calling it first
 * can't build two instances.
 */
package com.calsatec.viveka.rest;

import com.calsatec.viveka.helpers.QueryClass;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app, on the events server.
 */
public class RestAdapterContainer {

    private static Retrofit instance;

    public static synchronized Retrofit getInstance() {
        if (instance == null) {
            // Retrofit rejects a base URL whose path does not end in "/", so SERVER_INITIAL_NAME
            // must keep its trailing slash.
            instance = new Retrofit.Builder()
                    .baseUrl(QueryClass.SERVER_INITIAL_NAME)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return instance;
    }
}
