package com.pelvirio.zoop.lockscreen.network.request;

/**
 * Base Json request of this application.
 *
 * @param <T> is a result class that would be fetched by request.
 */
public abstract class JsonRequest<T> extends RetrofitRequest<T, JsonService> {

    /**
     * Class's constructor.
     *
     * @param clazz as result type of this JsonRequest
     */
    public JsonRequest(Class<T> clazz) {
        super(clazz, JsonService.class);
    }
}
