/*
 * Each method takes its address through @Url and returns a Single of the Retrofit Response, so the
 * HTTP status is left for the converters to check. The text calls read the body as a String, while
 * upload and download keep the raw ResponseBody.
 */
package com.evdarex.datacenter.http;

import java.util.Map;

import io.reactivex.Single;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The one Retrofit interface behind HttpBuilder. A params map is sent as a JSON object.
 */
public interface ApiService {
    @GET
    Single<Response<String>> get(@Url String url);

    @POST
    Single<Response<String>> post(@Url String url);

    @POST
    Single<Response<String>> post(@Url String url, @Body Map<String, Object> params);

    @POST
    Single<Response<String>> post(@Url String url, @Body RequestBody body);

    @POST
    Single<Response<String>> post(@Url String url, @Body MultipartBody body);

    @PUT
    Single<Response<ResponseBody>> upload(@Url String url, @Body RequestBody body);

    @Streaming
    @GET
    Single<Response<ResponseBody>> download(@Url String url);
}
