/*
 * Turns a raw String response into T, with the HttpBuilder that made the request also passed in.
 */
package com.evdarex.datacenter.http;

import retrofit2.Response;

public interface IHttpConverter<T> {
    T convert(Response<String> response, HttpBuilder httpBuilder) throws Exception;
}
