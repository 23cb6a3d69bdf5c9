/*
 * A one-shot asynchronous load: subclasses implement load, and setCallback starts a new thread
 * that runs it and posts onSuccess or onFail to the main looper. HttpParams and its builder carry
 * a url and a token to loaders in this package.
 */
package com.norrenia.core.network.datarequest;

import android.os.Handler;
import android.os.Looper;

import com.norrenia.core.exception.ApiException;

/**
 * One request: setCallback runs {@link #load()} off the main thread and answers on the main thread.
 */
public abstract class DataRequest<T> {

    /**
     * One handler on the main looper is shared by all requests, so callbacks can touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Set by load when the answer comes from a cache rather than the server.
     */
    protected boolean fromCache;

    protected abstract T load() throws ApiException;

    /**
     * Only an ApiException from load reaches onFail. Each call to setCallback starts a new thread
     * and runs load again.
     */
    public void setCallback(final DataCallback<T> callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    final T data = load();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // fromCache is read after load has returned, so the value that load
                            // set travels with the data.
                            callback.onSuccess(fromCache, data);
                        }
                    });
                } catch (final ApiException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e);
                        }
                    });
                }
            }
        }.start();
    }

    public interface DataCallback<T> {

        void onSuccess(boolean fromCache, T data);

        void onFail(ApiException e);
    }

    public static class HttpParams {
        String url;
        String token;
    }

    public static class HttpParamsBuilder {

        private final HttpParams params = new HttpParams();

        public HttpParamsBuilder setUrl(String url) {
            params.url = url;
            return this;
        }

        public HttpParamsBuilder setToken(String token) {
            params.token = token;
            return this;
        }

        public HttpParams build() {
            return params;
        }
    }
}
