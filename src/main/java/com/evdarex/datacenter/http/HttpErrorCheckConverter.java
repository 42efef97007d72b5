package com.evdarex.datacenter.http;

import retrofit2.Response;

/**
 * Checks the envelope for a failed code and hands back the raw body.
 */
public class HttpErrorCheckConverter implements IHttpConverter<String> {
    @Override
    public String convert(Response<String> response, HttpBuilder httpBuilder) throws Exception {
        HttpConverter.check(response);
        return response.body();
    }
}
