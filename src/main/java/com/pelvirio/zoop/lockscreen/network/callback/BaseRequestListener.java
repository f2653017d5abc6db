/*
 * Routes RoboSpice callbacks for one named request: failures are sorted first by exception type
 * and then by cause, and each branch records the failure through logRequestFailure, sometimes also
 * showing a toast or posting a RequestKeyEvent. Non-null successes go to the subclass's onResult.
 * onRequestFinished runs after every failure branch and after every success, including a null
 * result. logRequestFailure decides what reaches ErrorReporter, and the public showToast flag lets
 * a caller silence the toasts.
 */
package com.pelvirio.zoop.lockscreen.network.callback;

import de.greenrobot.event.EventBus;
import com.pelvirio.zoop.lockscreen.app.LockApp;
import com.pelvirio.zoop.lockscreen.events.RequestKeyEvent;
import com.pelvirio.zoop.lockscreen.network.error.InvalidRequestArgumentException;
import com.pelvirio.zoop.lockscreen.network.error.MissingRequestKeyException;
import com.pelvirio.zoop.lockscreen.util.ErrorReporter;
import com.pelvirio.zoop.lockscreen.util.ToastHelper;
import com.pelvirio.zoop.lockscreen.wine.R;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.IOException;
import java.net.MalformedURLException;

import retrofit.RetrofitError;

/**
 * Base request listener: handles failures and passes successful non-null results to onResult().
 *
 * @param <T> type that request would carry back.
 */
public abstract class BaseRequestListener<T> implements RequestListener<T> {

    @SuppressWarnings("unused")
    private static final String TAG = BaseRequestListener.class.getSimpleName();

    /**
     * Used only for its simple name in the failure and success messages.
     */
    private final Class<T> resultClass;
    /**
     * Carried by the RequestKeyEvent posted when the request key is missing.
     */
    private final String requestName;

    /**
     * Read by showErrorToast when the callback arrives, not when the listener is created, so
     * changing it before the request finishes still takes effect.
     */
    public boolean showToast = true;

    /**
     * Class's constructor.
     *
     * @param requestName specific name of passed request for logging purpose.
     */
    public BaseRequestListener(final Class<T> resultClass, final String requestName) {
        this.resultClass = resultClass;
        this.requestName = requestName;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // The finally block makes onRequestFinished run exactly once for every branch below,
        // including the early returns and any exception a branch throws.
        try {
            // No-network and cancellation are tested before the NetworkException check, so they
            // get their own handling whatever the later test would say.
            if (spiceException instanceof NoNetworkException) {
                logRequestFailure("NO NETWORK EXCEPTION", spiceException);
                showErrorToast(R.string.toast_no_network);
                return;
            }

            if (spiceException instanceof RequestCancelledException) {
                onRequestCancelled(spiceException);
                return;
            }

            // Only a NetworkException reaches the cause checks below; any other exception is
            // recorded and reported with no toast.
            if (!(spiceException instanceof NetworkException)) {
                logRequestFailure("EXCEPTION BY UNEXPECTED", spiceException);
                return;
            }

            // Causes are tested in order and the first match wins. MalformedURLException is a
            // subclass of IOException, so it must be tested before the IOException check or it
            // would get the generic IO toast.
            if (spiceException.getCause() instanceof InvalidRequestArgumentException) {
                logRequestFailure("INVALID REQUEST ARGUMENTS", spiceException);
                return;
            }

            // There is no toast here; other code learns that a key is needed through the event on
            // the default EventBus.
            if (spiceException.getCause() instanceof MissingRequestKeyException) {
                logRequestFailure("NO REQUEST KEY IN SHARED PREFERENCE", spiceException);
                EventBus.getDefault().post(new RequestKeyEvent(requestName));
                return;
            }

            if (spiceException.getCause() instanceof MalformedURLException) {
                logRequestFailure("MALFORMED URL EXCEPTION", spiceException);
                showErrorToast(R.string.toast_malformed_url);
                return;
            }

            if (spiceException.getCause() instanceof IOException) {
                logRequestFailure("IO EXCEPTION", spiceException);
                showErrorToast(R.string.toast_io);
                return;
            }

            // Only 404 and 500 show a toast. A 400, a 403 or any other status, for example 401
            // through default, is only recorded and reported.
            if (spiceException.getCause() instanceof RetrofitError) {
                RetrofitError cause = (RetrofitError) spiceException.getCause();
                if (cause == null) {
                    logRequestFailure("RETROFIT EXCEPTION NULL", spiceException);
                } else if (cause.getResponse() == null) {
                    logRequestFailure("RETROFIT STATUS NULL", spiceException);
                } else {
                    switch (cause.getResponse().getStatus()) {
                        case 400:
                            logRequestFailure("BAD REQUEST 400", spiceException);
                            break;
                        case 403:
                            logRequestFailure("FORBIDDEN 403", spiceException);
                            break;
                        case 404:
                            logRequestFailure("NOT FOUND 404", spiceException);
                            showErrorToast(R.string.toast_not_found);
                            break;
                        case 500:
                            logRequestFailure("INTERNAL SERVER ERROR 500", spiceException);
                            showErrorToast(R.string.toast_internal_server_error);
                            break;
                        default:
                            logRequestFailure("UNKONW RETROFIT ERROR", spiceException);
                            break;
                    }
                }
                return;
            }

            // Reached by a NetworkException whose cause matches none of the checks above,
            // including one with no cause.
            logRequestFailure("UNKOWN NETWORK EXCEPTION", spiceException);
        } finally {
            onRequestFinished();
        }
    }

    @Override
    public void onRequestSuccess(T result) {
        StringBuilder sb = new StringBuilder();
        sb.append("REQUEST SUCCESS").append(" ").append(requestName);
        sb.append(requestName).append(", ").append(resultClass.getSimpleName()).append(" : ").append("REQUEST SUCCESS").append(" : RESULT : ").append(result);

        // A null result is treated as a failure. It is recorded with a new empty-message
        // SpiceException, which is reported because it is neither a no-network nor a cancellation
        // exception. onResult is skipped, but onRequestFinished still runs.
        if (result == null) {
            logRequestFailure("REQUEST SUCCESS BUT, RESULT IS NULL.", new SpiceException(""));
            onRequestFinished();
            return;
        }

        // The finally block makes onRequestFinished run even if onResult throws.
        try {
            onResult(result);
        } finally {
            onRequestFinished();
        }
    }

    /**
     * Call back method that being called after request has done either success or failed.
     */
    public void onRequestFinished() {
    }

    /**
     * Call back method that being called if request succeed with a non-null result.
     *
     * @param result carried by request.
     */
    public abstract void onResult(T result);

    /**
     * Records a failed request; the exception is reported unless it is a no-network or cancellation exception.
     *
     * @param message      describes the failure.
     * @param spiceException exception of the failed request.
     */
    public final void logRequestFailure(String message, SpiceException spiceException) {
        StringBuilder sb = new StringBuilder();
        sb.append(message).append(" ").append(requestName);
        sb.append(requestName).append(", ").append(resultClass.getSimpleName()).append(" : ").append(message);
        sb.append(requestName).append(", ").append(resultClass.getSimpleName()).append(" : ").append(message);

        // Only the exception type decides reporting. A cancellation sent through
        // onRequestCancelled from onRequestFailure therefore never reaches ErrorReporter.
        if (!(spiceException instanceof NoNetworkException) && !(spiceException instanceof RequestCancelledException)) {
            ErrorReporter.reportException(spiceException);
        }
    }

    /**
     * Shows an error toast if toasts are enabled.
     */
    private void showErrorToast(int resId) {
        // The toast uses the application-wide LockApp.instance context, not one passed to the
        // listener.
        if (showToast)
            ToastHelper.show(LockApp.instance, resId);
    }

    /**
     * Called when the request was cancelled.
     *
     * @param exception in case that request cancelled.
     */
    public void onRequestCancelled(final SpiceException exception) {
        // Subclasses may override this to react to cancellation. When it is called from
        // onRequestFailure, the exception is a RequestCancelledException, so nothing is reported.
        logRequestFailure("REQUEST CANCELLED", exception);
    }
}
