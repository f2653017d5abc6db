/*
 * Routes RoboSpice Retrofit requests to one of two REST adapters that share a single Gson
 * converter. onCreate builds the API adapter, which adds a version header to every call, and the
 * JSON adapter, which adds none. Before each request is queued, addRequest injects a Retrofit
 * service built from the adapter that the request type selects. The cache manager persists results
 * through the same converter.
 */
package com.pelvirio.zoop.lockscreen.service;

import android.app.Application;

import com.google.gson.Gson;
import com.pelvirio.zoop.lockscreen.network.request.JsonRequest;
import com.pelvirio.zoop.lockscreen.network.request.JsonService;
import com.pelvirio.zoop.lockscreen.network.request.ZoopService;
import com.pelvirio.zoop.lockscreen.util.ServerConfig;
import com.octo.android.robospice.request.CachedSpiceRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

public class NetworkSpiceService extends BaseSpiceService {

	private static final String API_ENDPOINT = "https://api.lockscreen.example";
	private static final String JSON_ENDPOINT = "https://s3-ap-northeast-1.amazonaws.com/json.lockscreen-data";
	static final String ANDROID_VERSION_HEADER = "X-PELVIRIO-ANDROID-VERSION";
	/**
	 * Sent as the decimal string "50" under ANDROID_VERSION_HEADER on every API adapter request.
	 */
	static final int ANDROID_VERSION = 50;

	private RestAdapter.Builder zoopBuilder;
	private RestAdapter zoopAdapter;

	private RestAdapter.Builder jsonBuilder;
	private RestAdapter jsonAdapter;

	private Converter converter;
	/**
	 * Keyed only by interface class, so an interface created once through either adapter is
	 * returned for later requests routed to the other adapter too.
	 */
	private Map<Class<?>, Object> serviceCache = new HashMap<Class<?>, Object>();
	private List<Class<?>> serviceInterfaces = new ArrayList<Class<?>>();

	@Override
	public void onCreate() {
		super.onCreate();

		zoopBuilder = newAdapterBuilder(ServerConfig.url(API_ENDPOINT));
		// headerInterceptor is a field initializer, so it is already set when onCreate runs even
		// though it is declared below.
		zoopBuilder.setRequestInterceptor(headerInterceptor);
		zoopAdapter = zoopBuilder.build();

		jsonBuilder = newAdapterBuilder(ServerConfig.url(JSON_ENDPOINT));
		jsonAdapter = jsonBuilder.build();

		registerService(ZoopService.class);
		registerService(JsonService.class);
	}

	/**
	 * Replaces the persister-less cache manager from BaseSpiceService with one whose Retrofit
	 * persister reads and writes cached results through getConverter, the same Gson setup the
	 * adapters parse with.
	 */
	@Override
	public final com.octo.android.robospice.persistence.CacheManager createCacheManager(Application application)
			throws com.octo.android.robospice.persistence.exception.CacheCreationException {
		com.octo.android.robospice.persistence.CacheManager cacheManager = new com.octo.android.robospice.persistence.CacheManager();

		com.octo.android.robospice.persistence.retrofit.RetrofitObjectPersisterFactory jsonObjectPersister = new com.octo.android.robospice.persistence.retrofit.RetrofitObjectPersisterFactory(
				application, getConverter());
		cacheManager.addPersister(jsonObjectPersister);

		return cacheManager;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public final void addRequest(CachedSpiceRequest<?> request,
			Set<com.octo.android.robospice.request.listener.RequestListener<?>> requestListeners) {
		// Only Retrofit requests get a service injected; any other request passes to super
		// unchanged.
		if (request.getSpiceRequest() instanceof com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest) {
			com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest retrofitRequest = (com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest) request
					.getSpiceRequest();
			Class retrofittedInterfaceClass = retrofitRequest
					.getRetrofitedInterfaceClass();

			// JsonRequest instances use the JSON endpoint adapter, which has no version header;
			// every other Retrofit request uses the API adapter.
			if (request.getSpiceRequest() instanceof JsonRequest) {
				retrofitRequest.setService(getService(jsonAdapter,
						retrofittedInterfaceClass));
			} else {
				retrofitRequest.setService(getService(zoopAdapter,
						retrofittedInterfaceClass));
			}
		}

		// Injection happens before super queues the request, so the service is in place when the
		// request runs.
		super.addRequest(request, requestListeners);
	}

	private RestAdapter.Builder newAdapterBuilder(String url) {
		return new RestAdapter.Builder().setEndpoint(url).setConverter(
				getConverter());
	}

	private final RequestInterceptor headerInterceptor = new RequestInterceptor() {

		@Override
		public final void intercept(RequestInterceptor.RequestFacade requestFacade) {
			requestFacade.addHeader(ANDROID_VERSION_HEADER,
					Integer.toString(ANDROID_VERSION));
		}
	};

	/**
	 * Created lazily, so whichever of createCacheManager or newAdapterBuilder runs first builds
	 * it, and every later caller gets that same instance.
	 */
	private final Converter getConverter() {
		if (converter == null) {
			converter = new GsonConverter(new Gson());
		}
		return converter;
	}

	@SuppressWarnings("unchecked")
	private <T> T getService(RestAdapter adapter, Class<T> serviceClass) {
		// A miss creates the proxy through the given adapter and stores it; a hit ignores the
		// adapter argument.
		T service = (T) serviceCache.get(serviceClass);
		if (service == null) {
			service = adapter.create(serviceClass);
			serviceCache.put(serviceClass, service);
		}
		return service;
	}

	private void registerService(Class<?> serviceClass) {
		serviceInterfaces.add(serviceClass);
	}

}
