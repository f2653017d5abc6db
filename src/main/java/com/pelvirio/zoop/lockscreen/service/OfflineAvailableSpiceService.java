package com.pelvirio.zoop.lockscreen.service;

import android.content.Context;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.d;
import com.octo.android.robospice.request.e;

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
	protected final com.octo.android.robospice.request.b_2 a(
			com.octo.android.robospice.c.a_2 cacheManager,
			d requestListenerNotifier, e requestRunnableWrapper) {

		return super.a(
				cacheManager,
				requestListenerNotifier,
				new OfflineRequestProcessor(getApplicationContext(),
						cacheManager, b(), requestListenerNotifier,
						new com.octo.android.robospice.b.a_2()));
	}

	private static final class OfflineRequestProcessor extends
			com.octo.android.robospice.request.a_2 {

		private d listener;

		public OfflineRequestProcessor(
				Context context,
				com.octo.android.robospice.c.a_2 spiceCacheManager,
				ExecutorService executorService,
				d requestListenerNotifier,
				com.octo.android.robospice.b.b_2 inMemoryCacheManager) {

			super(context, spiceCacheManager, executorService,
					requestListenerNotifier, inMemoryCacheManager);
			this.listener = requestListenerNotifier;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final <T> void a(final CachedSpiceRequest<T> request) {
			if (request != null
					&& request.getSpiceRequest() instanceof ProgressRequest<?>) {

				final ProgressRequest<T> progressRequest = (ProgressRequest<T>) request
						.getSpiceRequest();
				long start = System.currentTimeMillis();

				b.a.a.a_2.b("Processing request : " + request);

				progressRequest.setRequestProgressListener(listener.b(request));

				T result = null;
				try {
					if (request.isCancelled()) {
						logProcessingTime(start, request);
						return;
					}

					b.a.a.a_2
							.b("Calling netwok request.");

					// the status setter is not public, so it is called reflectively
					com.octo.android.robospice.request.a.f status = com.octo.android.robospice.request.a.f.LOADING_FROM_NETWORK;
					Method method = request
							.getClass()
							.getDeclaredMethod(
									"setStatus",
									com.octo.android.robospice.request.a.f.class);
					method.setAccessible(true);
					method.invoke(request, status);

					result = request.loadDataFromNetwork();

					b.a.a.a_2
							.b("Network request call ended.");
				} catch (final Exception e) {
					if (!request.isCancelled()) {
						b.a.a.a_2
								.a(e,
										("An exception occurred during request network execution :" + e
												.getMessage()));
						com.octo.android.robospice.a.a_2 spiceException = new com.octo.android.robospice.a.a_2(
								"Exception occurred during invocation of web service.",
								e);

						if (request.getRetryPolicy() != null) {
							request.getRetryPolicy().b();
							int retryCount = request.getRetryPolicy()
									.a();
							if (retryCount > 0) {
								// retry after the policy's delay
								new Thread(new Runnable() {

									@Override
									public final void run() {
										try {
											Thread
													.sleep(request
															.getRetryPolicy()
															.c());

											b(request);

										} catch (InterruptedException e1) {
											b.a.a.a_2
													.a(e1,
															("Retry attempt failed for request " + request));
										}
									}
								}).start();
							} else {
								listener.a(request, spiceException);
							}
						} else {
							listener.a(request, spiceException);
						}
					} else {
						b.a.a.a_2
								.d(
										"An exception occurred during request network execution but request was cancelled, so listeners are not called.");
					}
					logProcessingTime(start, request);
					return;
				}
				listener.a(request, result);
				logProcessingTime(start, request);
			} else {
				super.a(request);
			}
		}

		private static void logProcessingTime(final long start,
											  final CachedSpiceRequest<?> request) {
			b.a.a.a_2.b("It tooks %s to process request %s.",
					String.format(Locale.US, "%02d ms", System.currentTimeMillis() - start), request.toString());
		}
	}

}
