/*
 * Builds Retrofit 1 client proxies for annotated interfaces and caches one proxy per interface.
 * Each adapter uses CustomJsonConverter for bodies, adds a fixed User-Agent header to each
 * request, turns each RetrofitError into a ClientException and logs nothing. HOST reads the
 * app.host system property and falls back to a built-in endpoint.
 */
package com.pelvitix.client.android.http;

import com.pelvitix.client.android.exception.ClientException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class HttpProtocolFactory {
    public static final String HOST = System.getProperty("app.host", "https://api.doctor-app.example/doctor/");

    private static final Map<String, Object> sHttpProtocolMap = new ConcurrentHashMap<String, Object>();

    public static <T> T getProtocol(String host, Class<T> clazz) {
        // The cache key is the interface name alone. After the first call, a different host
        // argument for the same interface still returns the proxy built for the first host.
        if (sHttpProtocolMap.containsKey(clazz.getName())) {
            return (T) sHttpProtocolMap.get(clazz.getName());
        } else {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(host)
                    .setConverter(new CustomJsonConverter())
                    .setErrorHandler(new MyErrorHandler())
                    .setRequestInterceptor(new MyRequestInterceptor())
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .build();
            T t = restAdapter.create(clazz);
            sHttpProtocolMap.put(clazz.getName(), t);
            return t;
        }
    }

    private static class MyRequestInterceptor implements RequestInterceptor {
        @Override
        public void intercept(RequestFacade requestFacade) {
            requestFacade.addHeader("User-Agent", "Client-Android");
        }
    }

    private static class MyErrorHandler implements ErrorHandler {
        @Override
        public Throwable handleError(RetrofitError retrofitError) {
            // Synchronous protocol methods throw the returned ClientException, so they declare it
            // in their throws clauses.
            return new ClientException(retrofitError);
        }
    }

}
