/*
 * Builds a Retrofit client for the forecast service. The key is part of the base URL, so each
 * request path is just the coordinates. getForeCastDaily and getForeCastHour both return a freshly
 * built service with the same two endpoints. Which model comes back depends on the method called
 * on that service, and the exclude parameter decides which blocks the response contains.
 */
package com.telvovo.digital.compass.ui.weather_package.seven_day.rest;

import com.telvovo.digital.compass.ui.weather_package.one_day.ForeCastHourModel;
import com.telvovo.digital.compass.ui.weather_package.one_day.ForecastDailyModel;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The forecast service, asked for "lat,long". Its address and key are settings: the system
 * properties weather.forecast.url (the public service by default) and weather.forecast.key
 * (empty by default), read at each call.
 */
public class RestClient {

    public interface ForecastService {
        /**
         * The whole "lat,long" string becomes the path after the base URL. units and exclude
         * become query parameters, and Retrofit leaves out a parameter whose value is null.
         */
        @GET("{latLng}")
        Call<ForecastDailyModel> getForeCastDaily(@Path("latLng") String latLng, @Query("units") String units,
                                                  @Query("exclude") String exclude);

        @GET("{latLng}")
        Call<ForeCastHourModel> getForeCastHour(@Path("latLng") String latLng, @Query("units") String units,
                                                @Query("exclude") String exclude);
    }

    public static ForecastService getForeCastDaily() {
        return create();
    }

    public static ForecastService getForeCastHour() {
        return create();
    }

    private static ForecastService create() {
        // Retrofit requires a base URL that ends in "/", hence the slash appended after the key.
        String baseUrl = System.getProperty("weather.forecast.url", "https://api.darksky.net/forecast/")
                + System.getProperty("weather.forecast.key", "") + "/";
        // A new Retrofit instance and Gson converter are built on every call; nothing is shared or
        // cached between calls.
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
                .build().create(ForecastService.class);
    }
}
