/*
 * Calls HttpConverter.check, so failures throw and post events exactly as they do in
 * HttpConverter. Only the handling of data differs.
 */
package com.evdarex.datacenter.http;

import com.evdarex.core.Optional;
import com.google.gson.JsonElement;

import retrofit2.Response;

/**
 * Like HttpConverter, but a missing or null data gives Optional.empty().
 */
public class HttpConverterOptional<T> implements IHttpConverter<Optional<T>> {
    private final Class<T> mClazz;

    public HttpConverterOptional(Class<T> clazz) {
        mClazz = clazz;
    }

    @Override
    public Optional<T> convert(Response<String> response, HttpBuilder httpBuilder) throws Exception {
        JsonElement data = HttpConverter.check(response).getData();
        // ofNullable also covers a null result from Gson.
        return data == null || data.isJsonNull() ? Optional.empty() : Optional.ofNullable(HttpConverter.GSON.fromJson(data, mClazz));
    }
}
