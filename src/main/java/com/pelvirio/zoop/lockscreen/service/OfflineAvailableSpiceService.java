/*
 * Extends RoboSpice's service with a request runner that handles ProgressRequest instances on a
 * path of its own. createRequestProcessor hands the runner the same cache manager and progress
 * notifier the processor uses, plus the service's executor. For progress requests the runner
 * attaches a progress listener and marks the request as loading from network. It then calls
 * loadDataFromNetwork directly and reports success, failure or a delayed retry through the
 * notifier. All other requests follow the default runner.
 */
package com.pelvirio.zoop.lockscreen.service;

import android.content.Context;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.RequestProgressManager;
import com.octo.android.robospice.request.RequestRunner;

import com.pelvirio.zoop.lockscreen.network.request.ProgressRequest;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * Replaces the request processor with one that runs progress requests itself
 * and passes all other requests to the normal processing.
 */
public abstract class OfflineAvailableSpiceService extends SpiceService {

	@Override
	protected final com.octo.android.robospice.request.RequestProcessor createRequestProcessor(
			com.octo.android.robospice.persistence.CacheManager cacheManager,
			RequestProgressManager requestListenerNotifier, RequestRunner requestRunnableWrapper) {

		return super.createRequestProcessor(
				cacheManager,
				requestListenerNotifier,
				new OfflineRequestRunner(getApplicationContext(),
						cacheManager, getExecutorService(), requestListenerNotifier,
						new com.octo.android.robospice.networkstate.DefaultNetworkStateChecker()));
	}

	private static final class OfflineRequestRunner extends
			com.octo.android.robospice.request.DefaultRequestRunner {

		/**
		 * Keeps the notifier that was passed to super, so the progress path can create progress
		 * listeners and send success and failure notices through it.
		 */
		private RequestProgressManager listener;

		public OfflineRequestRunner(
				Context context,
				com.octo.android.robospice.persistence.CacheManager spiceCacheManager,
				ExecutorService executorService,
				RequestProgressManager requestListenerNotifier,
				com.octo.android.robospice.networkstate.NetworkStateChecker networkStateChecker) {

			super(context, spiceCacheManager, executorService,
					requestListenerNotifier, networkStateChecker);
			this.listener = requestListenerNotifier;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final <T> void processRequest(final CachedSpiceRequest<T> request) {
			// Null requests and non-progress requests go to the default runner in the else branch.
			if (request != null
					&& request.getSpiceRequest() instanceof ProgressRequest<?>) {

				final ProgressRequest<T> progressRequest = (ProgressRequest<T>) request
						.getSpiceRequest();
				long start = System.currentTimeMillis();

				roboguice.util.temp.Ln.d("Processing request : " + request);

				// Attached before the cancel check, so a cancelled request still gets a listener
				// but receives no notice at all.
				progressRequest.setRequestProgressListener(listener.createProgressListener(request));

				T result = null;
				try {
					// A request cancelled before starting returns here with only the timing log;
					// no success or failure notice is sent.
					if (request.isCancelled()) {
						logProcessingTime(start, request);
						return;
					}

					roboguice.util.temp.Ln
							.d("Calling netwok request.");

					// the status setter is not public, so it is called reflectively
					com.octo.android.robospice.request.listener.RequestStatus status = com.octo.android.robospice.request.listener.RequestStatus.LOADING_FROM_NETWORK;
					// getDeclaredMethod searches only the request's own runtime class, not its
					// superclasses; if the lookup or invoke throws, the catch below treats it like
					// a network failure.
					Method method = request
							.getClass()
							.getDeclaredMethod(
									"setStatus",
									com.octo.android.robospice.request.listener.RequestStatus.class);
					method.setAccessible(true);
					method.invoke(request, status);

					// On this path the cache is neither read nor written; the result goes straight
					// to the listeners.
					result = request.loadDataFromNetwork();

					roboguice.util.temp.Ln
							.d("Network request call ended.");
				} catch (final Exception e) {
					// Failures after cancellation are only logged, so a cancelled request never
					// notifies listeners.
					if (!request.isCancelled()) {
						roboguice.util.temp.Ln
								.e(e,
										("An exception occurred during request network execution :" + e
												.getMessage()));
						com.octo.android.robospice.exception.NetworkException spiceException = new com.octo.android.robospice.exception.NetworkException(
								"Exception occurred during invocation of web service.",
								e);

						// Without a retry policy the first failure is final.
						if (request.getRetryPolicy() != null) {
							request.getRetryPolicy().retry(spiceException);
							// The count is read after retry() has been handed this failure; only a
							// positive value schedules another attempt, and zero or less reports
							// failure.
							int retryCount = request.getRetryPolicy()
									.getRetryCount();
							if (retryCount > 0) {
								// retry after the policy's delay
								new Thread(new Runnable() {

									@Override
									public final void run() {
										try {
											// A separate thread sleeps getDelayBeforeRetry
											// milliseconds, then executeRequest resubmits the same
											// request, so it passes through processRequest again.
											Thread
													.sleep(request
															.getRetryPolicy()
															.getDelayBeforeRetry());

											executeRequest(request);

										} catch (InterruptedException e1) {
											// An interrupted wait drops the retry after logging,
											// and listeners are told neither success nor failure.
											roboguice.util.temp.Ln
													.e(e1,
															("Retry attempt failed for request " + request));
										}
									}
								}).start();
							} else {
								listener.notifyListenersOfRequestFailure(request, spiceException);
							}
						} else {
							listener.notifyListenersOfRequestFailure(request, spiceException);
						}
					} else {
						roboguice.util.temp.Ln
								.e(
										"An exception occurred during request network execution but request was cancelled, so listeners are not called.");
					}
					logProcessingTime(start, request);
					return;
				}
				// Reached only when the try block completes; a null result from
				// loadDataFromNetwork is still reported as success.
				listener.notifyListenersOfRequestSuccess(request, result);
				logProcessingTime(start, request);
			} else {
				super.processRequest(request);
			}
		}

		/**
		 * Formats the elapsed milliseconds with at least two digits in US format, so 7 becomes "07
		 * ms" and 1234 stays "1234 ms".
		 */
		private static void logProcessingTime(final long start,
											  final CachedSpiceRequest<?> request) {
			roboguice.util.temp.Ln.d("It tooks %s to process request %s.",
					String.format(Locale.US, "%02d ms", System.currentTimeMillis() - start), request.toString());
		}
	}

}
