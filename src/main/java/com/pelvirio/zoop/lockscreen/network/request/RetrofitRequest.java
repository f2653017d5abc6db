package com.pelvirio.zoop.lockscreen.network.request;

import com.google.gson.Gson;
import com.pelvirio.zoop.lockscreen.network.error.InvalidRequestArgumentException;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.lang.reflect.Field;

/**
 * Base class of each request class.
 *
 * @param <T> Type of class that will be returned by request e.g. Post.class.
 * @param <R> Interface class that define request. e.g. ZoopService.class.
 */
public abstract class RetrofitRequest<T, R> extends RetrofitSpiceRequest<T, R> {

    @SuppressWarnings("unused")
    private static final String TAG = RetrofitRequest.class.getSimpleName();

    /**
     * @param resultType               type class of request would return.
     * @param retrofitedInterfaceClass interface of request that would be used by retrofit.
     */
    public RetrofitRequest(final Class<T> resultType, final Class<R> retrofitedInterfaceClass) {
        super(resultType, retrofitedInterfaceClass);
    }

    /**
     * Describes the retrofit interface and result type of this request for logging.
     *
     * @return log msg
     */
    protected final String describe() {
        final StringBuilder sb = new StringBuilder();
        sb.append("RETROFIT INTERFACE : ").append(getRetrofitedInterfaceClass().getSimpleName());
        sb.append(", RESULT TYPE : ").append(getResultType().getSimpleName());
        return sb.toString();
    }

    /**
     * Checks the first two arguments: a String must be non-empty, an Integer must be positive,
     * anything else is invalid.
     *
     * @param httpRequest request whose fields are dumped into the exception message.
     * @param args        arguments to be checked.
     * @param <H>         extends RetrofitRequest.
     */
    final <H extends RetrofitRequest<T, R>> void validateArguments(final H httpRequest, final Object... args) throws InvalidRequestArgumentException {
        // check whether there is a String with null or empty value or a non-positive Integer.
        boolean foundValidParam = true;
        for (int i = 0; i < 2; i++) {
            Object o = args[i];
            if (o instanceof String) {
                String param = (String) o;
                if (param == null || param.isEmpty()) {
                    foundValidParam = false;
                    break;
                }
            } else if (o instanceof Integer) {
                Integer param = (Integer) o;
                if (param <= 0) {
                    foundValidParam = false;
                    break;
                }
            } else {
                foundValidParam = false;
                break;
            }
        }

        if (!foundValidParam) {
            throw createArgumentException(dumpFields(httpRequest));
        }
    }

    /**
     * Create custom SpiceException.
     *
     * @param message when creating exception.
     * @return exception.
     */
    final InvalidRequestArgumentException createArgumentException(String message) {
        return new InvalidRequestArgumentException(describe() + ", " + message);
    }

    /**
     * Dumps the declared fields of passed <tt>RetrofitRequest</tt>: String and Integer fields as name and value,
     * others as JSON.
     *
     * @param httpRequest to be checked.
     * @return logging message that shows REST request parameters.
     */
    private static String dumpFields(final RetrofitRequest httpRequest) {
        final Field[] fields = httpRequest.getClass().getDeclaredFields();
        final StringBuffer buffer = new StringBuffer();
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                Object obj = field.get(httpRequest);
                if (obj instanceof String || obj instanceof Integer) {
                    buffer.append(field.getName()).append(" : ").append(field.get(httpRequest).toString());
                } else {
                    buffer.append(new Gson().toJson(obj));
                }
                buffer.append(", ");
            }
        } catch (IllegalAccessException | IllegalArgumentException e) {
        }
        return buffer.toString();
    }

    /**
     * Key that Spice Manager would use for caching.
     *
     * @return cachekey of request.
     */
    abstract String buildCacheKey();
}
